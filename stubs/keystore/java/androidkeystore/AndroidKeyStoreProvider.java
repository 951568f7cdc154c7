// Stand-in for the device's "AndroidKeyStore" JCA provider: RSA key pairs per alias, kept in memory.
package androidkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
  public static final String NAME = "AndroidKeyStore";

  private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super(NAME, "1.0", "In-memory stand-in for the device keystore");
    put("KeyStore." + NAME, Store.class.getName());
    put("KeyPairGenerator.RSA", Generator.class.getName());
  }

  public static synchronized void install() {
    if (Security.getProvider(NAME) == null) {
      Security.addProvider(new AndroidKeyStoreProvider());
    }
  }

  private static final class Entry {
    final KeyPair keyPair;
    final Certificate certificate;
    final Date created = new Date();

    Entry(KeyPair keyPair) {
      this.keyPair = keyPair;
      this.certificate = new SelfCertificate(keyPair.getPublic());
    }
  }

  /** Carries the pair's public key, as the device keystore's self-signed certificate does. */
  static final class SelfCertificate extends Certificate {
    private final PublicKey publicKey;

    SelfCertificate(PublicKey publicKey) {
      super("AndroidKeyStore");
      this.publicKey = publicKey;
    }

    @Override
    public byte[] getEncoded() {
      // Gives the encoded public key rather than the DER bytes of an X.509 certificate, which the
      // device keystore returns.
      return publicKey.getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws SignatureException {
      // Compares keys only and verifies no signature.
      if (!publicKey.equals(key)) {
        throw new SignatureException("Not this certificate's key");
      }
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws SignatureException {
      verify(key);
    }

    @Override
    public String toString() {
      return "SelfCertificate[" + publicKey.getAlgorithm() + "]";
    }

    @Override
    public PublicKey getPublicKey() {
      return publicKey;
    }
  }

  public static final class Store extends KeyStoreSpi {
    @Override
    public Key engineGetKey(String alias, char[] password) {
      Entry entry = ENTRIES.get(alias);
      // The private key comes back with its material readable, unlike the device keystore, whose
      // private keys give null from getEncoded.
      return entry == null ? null : entry.keyPair.getPrivate();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : new Certificate[] {entry.certificate};
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.certificate;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.created;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
        throws KeyStoreException {
      // The device keystore does import a private key given with its certificate chain; this stub
      // refuses every import.
      throw new KeyStoreException("Keys are made by the KeyPairGenerator only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
        throws KeyStoreException {
      throw new KeyStoreException("Encoded keys are not supported");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
      // The device keystore accepts trusted certificate entries; here none can be stored, so no
      // alias is ever a certificate entry.
      throw new KeyStoreException("Certificate entries are not supported");
    }

    @Override
    public void engineDeleteEntry(String alias) {
      ENTRIES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(ENTRIES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
      return ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
        if (entry.getValue().certificate == cert) {
          return entry.getKey();
        }
      }
      return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException("The device keystore is not exported");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
      if (stream != null) {
        throw new IllegalArgumentException("The device keystore loads from no stream");
      }
    }
  }

  /**
   * Takes android.security.keystore.KeyGenParameterSpec. Its getters are read reflectively, as the
   * spec may come from another class loader (each Robolectric sandbox has its own android classes).
   */
  public static final class Generator extends KeyPairGeneratorSpi {
    private String alias;
    private int keySize;
    private SecureRandom random;

    @Override
    public void initialize(int keysize, SecureRandom random) {
      throw new InvalidParameterException("Needs a KeyGenParameterSpec naming the alias");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidAlgorithmParameterException {
      if (params == null
          || !params.getClass().getName().equals("android.security.keystore.KeyGenParameterSpec")) {
        throw new InvalidAlgorithmParameterException("Needs a KeyGenParameterSpec");
      }
      try {
        alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
        // Only the alias and key size are read; the purposes, paddings, digests and authentication
        // rules the device keystore would enforce are ignored.
        int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
        keySize = size > 0 ? size : 2048;
      } catch (ReflectiveOperationException e) {
        throw new InvalidAlgorithmParameterException(e);
      }
      this.random = random;
    }

    @Override
    public KeyPair generateKeyPair() {
      if (alias == null) {
        throw new IllegalStateException("Not initialized");
      }
      try {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(keySize, random);
        KeyPair keyPair = generator.generateKeyPair();
        ENTRIES.put(alias, new Entry(keyPair));
        return keyPair;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
