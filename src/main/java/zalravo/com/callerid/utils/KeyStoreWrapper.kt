/*
 * Encrypts and decrypts strings with a hybrid scheme: a fresh AES key encrypts the payload, and an
 * RSA key pair held in the Android key store wraps that AES key. Callers get a key pair from
 * getAsymmetricKeyPairForAlias, which loads the shared keyStore and creates the pair on first use,
 * and a data key from getSymmetricKey, then pass both to hybridEncryption. hybridDecryption
 * reverses the process with the private key. RSA uses OAEP on API 23 and later and PKCS#1 padding
 * below that, and unwrapping falls back to PKCS#1 so keys wrapped that way still decrypt.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App
import android.annotation.TargetApi
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.spec.MGF1ParameterSpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import javax.security.auth.x500.X500Principal

@Singleton
class KeyStoreWrapper @Inject constructor() {

    /**
     * AndroidKeyStore is used from API 18; older devices get AndroidCAStore, where
     * generateAsymmetricKeyPairForAlias returns null anyway.
     */
    private var provider: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) "AndroidKeyStore" else "AndroidCAStore"

    private var oldAsymmetricAlgorithm: String = "RSA/ECB/PKCS1Padding"
    /**
     * Encryption and the first decryption attempt use this; oldAsymmetricAlgorithm is kept for
     * unwrapping keys that were encrypted with PKCS#1 padding.
     */
    private var newAsymmetricAlgorithm: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" else oldAsymmetricAlgorithm
    /**
     * OAEP with SHA-256 as the main digest and SHA-1 inside MGF1. initCipher passes this on API
     * 23+ in both directions, so wrapping and unwrapping must keep these parameters identical.
     */
    private var asymmetricSpec =
            OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT)
    /**
     * The store must be loaded before use, and only getAsymmetricKeyPairForAlias calls load(null).
     */
    private val keyStore: KeyStore = KeyStore.getInstance(provider)


    /**
     * Returns Pair(RSA-wrapped raw AES key, AES ciphertext of the UTF-8 bytes of data). The first
     * element is what hybridDecryption takes as encryptedKey.
     */
    fun hybridEncryption(secretKey: Key, publicKey: Key?, data: String): Pair<ByteArray, ByteArray> {
        val encryptedData = encryptSymmetric(data, secretKey)
        val keyBytes = secretKey.encoded

        return  Pair(encryptAsymmetric(publicKey, keyBytes), encryptedData)
    }

    fun hybridDecryption(data: ByteArray, encryptedKey: ByteArray, privateKey: Key?): ByteArray {
        val decryptedKey = decryptKey(privateKey, encryptedKey)

        return decryptSymmetric(data, decryptedKey)
    }

    /**
     * Tries the OAEP cipher first and retries with PKCS#1 padding on any exception. If the retry
     * also throws, the exception reaches the caller, so the empty initial array is never returned.
     */
    fun decryptKey(privateKey: Key?, encryptedKey: ByteArray): ByteArray {
        var decryptedKey = ByteArray(0)
        try {
            decryptedKey = decryptAsymmetric(privateKey, encryptedKey)
        } catch (e: Exception) {
            printDebugThrowable(e)
            decryptedKey = oldDecryptAsymmetric(privateKey, encryptedKey)
        }
        return decryptedKey
    }

    /**
     * The bare "AES" transformation leaves mode and padding to the provider's default, so
     * decryptSymmetric must request the same string to match.
     */
    fun encryptSymmetric(data: String, key: Key): ByteArray {
        val bytes = data.toByteArray()
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(bytes)
    }


    /**
     * The raw key bytes must be a valid AES length (16, 24 or 32); getSymmetricKey yields 32.
     */
    fun decryptSymmetric(data: ByteArray, decryptedKey: ByteArray): ByteArray {
        val key = SecretKeySpec(decryptedKey, 0, decryptedKey.size, "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    fun encryptAsymmetric(key: Key?, data: ByteArray): ByteArray {
        val sKeyCipher = Cipher.getInstance(newAsymmetricAlgorithm)
        initCipher(sKeyCipher, key, Cipher.ENCRYPT_MODE)
        return sKeyCipher.doFinal(data)
    }

    private fun decryptAsymmetric(key: Key?, data: ByteArray): ByteArray {
        val sKeyCipher = Cipher.getInstance(newAsymmetricAlgorithm)
        initCipher(sKeyCipher, key, Cipher.DECRYPT_MODE)
        return sKeyCipher.doFinal(data)
    }

    private fun oldDecryptAsymmetric(key: Key?, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(oldAsymmetricAlgorithm)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(data)
    }


    /**
     * Below API 23, newAsymmetricAlgorithm is the PKCS#1 transformation, which takes no parameter
     * spec.
     */
    private fun initCipher(sKeyCipher: Cipher, key: Key?, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) sKeyCipher.init(
                mode,
                key,
                asymmetricSpec
        )
        else sKeyCipher.init(mode, key)
    }

    /**
     * Generates a fresh 256-bit key on each call and stores nothing, so the key survives only in
     * the caller or in its RSA-wrapped copy.
     */
    fun getSymmetricKey(): SecretKey {
        val keyGen = KeyGenerator.getInstance("AES")
        keyGen.init(256)
        return keyGen.generateKey()
    }

    /**
     * The first call for an alias creates a key pair and persists it in the key store; later calls
     * return the stored pair. Returns null below API 18.
     */
    fun getAsymmetricKeyPairForAlias(alias: String): KeyPair? {
        keyStore.load(null)
        return if (!keyStore.containsAlias(alias)) {
            generateAsymmetricKeyPairForAlias(alias)
        } else {
            getExistingAsymmetricKeyPair(alias)
        }
    }

    private fun generateAsymmetricKeyPairForAlias(alias: String): KeyPair? {
        val gen = KeyPairGenerator.getInstance("RSA", provider)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initGeneratorWithKeyGenParameterSpec(gen, alias)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            initGeneratorWithKeyPairGeneratorSpec(gen, alias)
        } else {
            return null
        }

        return gen.generateKeyPair()
    }

    private fun getExistingAsymmetricKeyPair(alias: String): KeyPair? {
        // The key store returns only the private key here; the public half is read from the
        // certificate stored under the same alias.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias).publicKey
        return if (privateKey != null && publicKey != null) {
            KeyPair(publicKey, privateKey)
        } else {
            null
        }
    }

    /**
     * Produces a 2048-bit RSA key for encryption and decryption with OAEP padding and SHA-256 or
     * SHA-512 digests, which matches the SHA-256 digest in asymmetricSpec.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun initGeneratorWithKeyGenParameterSpec(generator: KeyPairGenerator, alias: String) {
        val spec = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setDigests(
                        KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512
                )
                .setKeySize(2048)
                .build()

        generator.initialize(spec)
    }

    /**
     * On the API 18–22 path the key comes with a self-signed certificate valid from now for 20
     * years, with serial 1 and subject "CN=<alias> CA Certificate". The key size is set only on
     * API 19+, where the builder offers setKeySize.
     */
    private fun initGeneratorWithKeyPairGeneratorSpec(generator: KeyPairGenerator, alias: String) {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 20)
        val builder = KeyPairGeneratorSpec.Builder(App.applicationContext())
                .setAlias(alias)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(
                    X500Principal("CN=$alias CA Certificate")
                )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setKeySize(2048)
        }

        generator.initialize(builder.build())
    }


    /**
     * Any KeyStoreException is swallowed, including the one deleteEntry throws when keyStore has
     * not been loaded yet, so a failed delete is silent.
     */
    fun removeKeyStoreKeyByAlias(alias: String) {
        try {
            keyStore.deleteEntry(alias)
        } catch (ignored: KeyStoreException) {
        }
    }

}
