/*
 * Publishes the current Account through a BehaviorSubject and persists token changes in the device
 * account. The constructor reads and decrypts the stored tokens once; after that, updateTokens and
 * logout change storage and then emit the new value. Both are synchronized, so their writes do not
 * interleave. Reads go through the subject, never back to storage.
 */
package zalravo.com.callerid.account

import zalravo.com.callerid.utils.KeyStoreWrapper
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the login and the tokens per domain zone in the device account. The tokens are stored as
 * JSON, encrypted with a fresh AES key that is wrapped by the keystore's RSA pair.
 */
@Singleton
class AccountRepository @Inject constructor(private val keyStoreWrapper: KeyStoreWrapper,
                                            private val accountManagerHelper: AccountManagerHelper) {

    private val gson = Gson()
    private val tokensType = object : TypeToken<Map<String, Tokens>>() {}.type
    /**
     * readAccount runs here, during construction, and uses gson and tokensType, so those
     * properties must stay declared above this one.
     */
    private val accountSubject = BehaviorSubject.createDefault(readAccount())

    /** Always holds a value: the signed-in account, or an empty one. */
    fun getAccountObservable(): Observable<Account> = accountSubject

    @Synchronized
    fun updateTokens(login: String, domainZone: String, tokens: Tokens) {
        // The subject was created with a default value, so a value is present.
        val current = accountSubject.value!!
        if (accountManagerHelper.getLogin() != login) {
            accountManagerHelper.removeAccount()
            accountManagerHelper.addAccount(login)
        }
        // Tokens of other zones survive only for the same login: with login a holding zone1,
        // updateTokens(a, zone2) keeps both, while updateTokens(b, zone2) leaves only zone2.
        val tokensByDomainZone =
            (if (current.login == login) current.tokensByDomainZone else emptyMap()) + (domainZone to tokens)
        val publicKey = keyStoreWrapper.getAsymmetricKeyPairForAlias(KEY_ALIAS)?.public
        // The whole map is encrypted again on each update; the pair comes back as wrapped key
        // first, data second.
        val (encryptedKey, encryptedData) =
            keyStoreWrapper.hybridEncryption(keyStoreWrapper.getSymmetricKey(), publicKey, gson.toJson(tokensByDomainZone))
        // NO_WRAP here must match the decoding flag in readAccount.
        accountManagerHelper.setUserData(USER_DATA_KEY, Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
        accountManagerHelper.setUserData(USER_DATA_TOKENS, Base64.encodeToString(encryptedData, Base64.NO_WRAP))
        // Emitted only after both values are stored.
        accountSubject.onNext(Account(login, tokensByDomainZone))
    }

    @Synchronized
    fun logout() {
        accountManagerHelper.removeAccount()
        keyStoreWrapper.removeKeyStoreKeyByAlias(KEY_ALIAS)
        accountSubject.onNext(Account("", emptyMap()))
    }

    private fun readAccount(): Account {
        val login = accountManagerHelper.getLogin() ?: return Account("", emptyMap())
        val encryptedKey = accountManagerHelper.getUserData(USER_DATA_KEY)
        val encryptedData = accountManagerHelper.getUserData(USER_DATA_TOKENS)
        // A login without both stored values reads as signed in with no tokens.
        if (encryptedKey == null || encryptedData == null) return Account(login, emptyMap())
        val privateKey = keyStoreWrapper.getAsymmetricKeyPairForAlias(KEY_ALIAS)?.private
        // hybridDecryption takes the data first and the wrapped key second, the reverse of the
        // pair's order.
        val json = keyStoreWrapper.hybridDecryption(
            Base64.decode(encryptedData, Base64.NO_WRAP), Base64.decode(encryptedKey, Base64.NO_WRAP), privateKey)
        return Account(login, gson.fromJson(String(json), tokensType))
    }

    companion object {
        private const val KEY_ALIAS = "account_tokens"
        private const val USER_DATA_KEY = "tokens_key"
        private const val USER_DATA_TOKENS = "tokens"
    }
}
