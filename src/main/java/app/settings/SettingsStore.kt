/*
 * Exposes app settings as typed properties over the public KeyValueStore, with each property bound
 * to its own key. Notification and line health data are stored alongside a SHA-256 hex of the
 * account owner and a save time. They are read back only when TokenVerifier accepts that pair for
 * the current owner. The password is kept as Base64 of an AES-GCM encryption under a key in the
 * Android keystore. The lock object serializes owner changes, owner-gated work and snapshot saves;
 * JVM monitors are reentrant, so these methods can assign accountOwner even though its setter
 * takes the same lock.
 */
package app.settings

import app.account.DirectBootProfileStore
import app.account.NotificationFilter
import app.account.TokenVerifier
import app.account.parsePort
import android.os.Binder
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.PublicDatabase
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.ServerLineHealth
import com.google.gson.Gson
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object SettingsStore {
    private val publicStore = KeyValueStore(PublicDatabase.kvPairDao)
    private val privateStore = KeyValueStore(PrivateDatabase.kvPairDao)
    private val gson = Gson()
    private val lock = Any()

    /**
     * Computed once from the binder user handle of whichever thread first reads it, then reused
     * for every later call.
     */
    private val callingUserId: Int by lazy { Binder.getCallingUserHandle().hashCode() }

    private fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())

        // ENCRYPT_MODE without parameters makes the cipher pick a fresh IV on each call.
        val iv = cipher.iv
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))

        // The stored layout is the IV followed by the ciphertext with the GCM tag appended;
        // decrypt splits it back apart at byte 12.
        val combined = iv + encrypted
        return Base64.encodeToString(combined, Base64.DEFAULT)
    }

    private fun decrypt(base64CipherText: String): String {
        val combined = Base64.decode(base64CipherText, Base64.DEFAULT)
        val iv = combined.copyOfRange(0, 12)
        val cipherText = combined.copyOfRange(12, combined.size)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // This uses a 128-bit tag. doFinal throws if the data or the key does not match, and the
        // password getter catches that.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), spec)

        val decrypted = cipher.doFinal(cipherText)
        return String(decrypted, Charsets.UTF_8)
    }

    private fun getSecretKey(): SecretKey {
        if (Build.VERSION.SDK_INT >= 23) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            // The key is generated once under this alias and then reused, so stored passwords stay
            // decryptable on later reads.
            if (!keyStore.containsAlias("DataStoreAESKey")) {
                val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                val parameterSpec = KeyGenParameterSpec.Builder(
                    "DataStoreAESKey",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()

                keyGenerator.init(parameterSpec)
                keyGenerator.generateKey()
            }
            return keyStore.getKey("DataStoreAESKey", null) as SecretKey
        } else {
            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
            keyGen.init(256)
            return keyGen.generateKey()
        }
    }

    fun getStore(): KeyValueStore = publicStore

    /**
     * Reads a port; a value stored as an int is written back as a string.
     */
    private fun readPort(key: String, fallback: Int): Int {
        // Example: an int 1080 under portProxy is returned as 1080 and rewritten as the string
        // "1080", so later reads take the string path.
        val saved = publicStore.readInt(key)
        if (saved != null) {
            publicStore.putString(key, saved.toString())
            return saved
        }
        val raw = publicStore.readString(key)
        // The fallback handed to parsePort is the default port plus callingUserId.
        return raw.parsePort(fallback + callingUserId)
    }

    var isIpv6: Boolean
        get() = publicStore.readBoolean(::isIpv6.name) ?: false
        set(value) = publicStore.putBoolean(::isIpv6.name, value)
    var lineHealth: Map<String, ServerLineHealth>
        get() {
            // A timestamp that was never saved reads as 0 and is passed to TokenVerifier as 0.
            val savedAt = publicStore.readLong("lineHealthSavedAt") ?: 0L
            if (!TokenVerifier.isTokenValid(publicStore.readString("lineHealthOwner"), accountOwner, savedAt)) {
                return emptyMap()
            }
            return publicStore.readString(::lineHealth.name)?.let {
                try {
                    // Missing data, unparseable data and a JSON null all read as an empty map.
                    gson.fromJson<Map<String, ServerLineHealth>>(it, LineHealthType().type) ?: emptyMap()
                } catch (_: Exception) { emptyMap() }
            } ?: emptyMap()
        }
        set(value) {
            // These are three separate writes, and each notifies listeners on its own: the JSON,
            // the owner hash and the save time.
            publicStore.putString(::lineHealth.name, gson.toJson(value))
            publicStore.putString("lineHealthOwner", TokenVerifier.sha256Hex(accountOwner))
            publicStore.writeLong("lineHealthSavedAt", System.currentTimeMillis())
        }
    // Stored encrypted; a value that cannot be decrypted reads as "".
    var password: String
        get() {
            val s = publicStore.readString(::password.name) ?: return ""
            return try { decrypt(s) } catch (_: Exception) { "" }
        }
        set(value) = if (value.isEmpty()) {
            publicStore.putString(::password.name, "")
        } else {
            publicStore.putString(::password.name, encrypt(value))
        }

    var login: String
        get() = publicStore.readString(::login.name) ?: ""
        set(value) = publicStore.putString(::login.name, value)

    var areaInfo: HashMap<String, ArrayList<String>>
        get() = publicStore.readString(::areaInfo.name)?.let {
            try {
                gson.fromJson<HashMap<String, ArrayList<String>>>(it, AreaInfoType().type)
            } catch (_: Exception) { HashMap() }
        } ?: HashMap()
        set(value) {
            // An empty map deletes the key rather than storing {}; the getter then returns an
            // empty map again.
            if (value.isEmpty()) publicStore.removeKey(::areaInfo.name)
            else publicStore.putString(::areaInfo.name, gson.toJson(value))
        }

    var notification: Notification?
        get() {
            val storedToken = publicStore.readString("notificationOwner")
            val savedAt = notificationSavedAt
            // Ownership is checked twice: the stored owner hash and save time must pass
            // TokenVerifier, and the parsed notification must also pass NotificationFilter for the
            // current owner.
            if (!TokenVerifier.isTokenValid(storedToken, accountOwner, savedAt)) {
                return null
            }
            return publicStore.readString(::notification.name)?.let { json ->
                try {
                    val n = gson.fromJson(json, Notification::class.java)
                    n?.takeIf { NotificationFilter.matchesNotification(it, accountOwner) }
                } catch (_: Exception) {
                    null
                }
            }
        }
        set(value) = if (value == null) {
            // Clearing removes the data, the owner hash and the save time together, so
            // notificationSavedAt falls back to 0.
            publicStore.removeKey(::notification.name)
            publicStore.removeKey("notificationOwner")
            publicStore.removeKey(::notificationSavedAt.name)
        } else {
            publicStore.putString(::notification.name, gson.toJson(value))
            publicStore.putString("notificationOwner", TokenVerifier.sha256Hex(accountOwner))
            publicStore.writeLong(::notificationSavedAt.name, System.currentTimeMillis())
        }

    val notificationSavedAt: Long get() = publicStore.readLong(::notificationSavedAt.name) ?: 0L

    var localDnsPort: Int
        get() = readPort("portLocalDns", 5450)
        set(value) = publicStore.putString("portLocalDns", value.toString())

    var proxyPort: Int
        get() = readPort("portProxy", 1080)
        set(value) = publicStore.putString("portProxy", value.toString())

    var transproxyPort: Int
        get() = readPort("portTransproxy", 8200)
        set(value) = publicStore.putString("portTransproxy", value.toString())

    var profileId: String
        get() = publicStore.readString(::profileId.name) ?: ""
        set(value) {
            publicStore.putString(::profileId.name, value)
            // After the new id is saved, the direct boot profile store's copy is deleted whenever
            // direct boot is in use.
            if (isDirectBootReady) DirectBootProfileStore.deleteProfile()
        }

    var serviceMode: String
        get() = publicStore.readString(::serviceMode.name) ?: "vpn"
        set(value) = publicStore.putString(::serviceMode.name, value)

    var accountOwner: String
        get() = publicStore.readString("") ?: ""
        set(value) {
            // The comparison and the write happen under the lock, so two concurrent changes cannot
            // both see the old owner. On a real change, the notification is cleared and lineHealth
            // is written as an empty map tagged with the new owner. Global is then reloaded with
            // the new owner's hash.
            synchronized(lock) {
                val changed = accountOwner != value
                publicStore.putString("", value)
                if (changed) {
                    notification = null
                    lineHealth = emptyMap()
                    Global.reloadAccountState(TokenVerifier.sha256Hex(value))
                }
            }
        }

    val directBootAware: Boolean
        get() = publicStore.readBoolean(::directBootAware.name) == true

    /**
     * True only when the app reports direct boot support and directBootAware is set.
     */
    val isDirectBootReady: Boolean get() = App.app.directBootSupported && directBootAware

    var isUdpDns: Boolean
        get() = publicStore.readBoolean(::isUdpDns.name) ?: false
        set(value) = publicStore.putBoolean(::isUdpDns.name, value)

    fun ensureDefaults() {
        // Assigning a property to itself writes its getter's default, so the key exists
        // afterwards. For example, with portProxy missing, proxyPort reads the fallback through
        // readPort and stores it as a string.
        if (publicStore.readString(::serviceMode.name) == null) serviceMode = serviceMode
        if (publicStore.readString("portProxy") == null) proxyPort = proxyPort
        if (publicStore.readString("portLocalDns") == null) localDnsPort = localDnsPort
        if (publicStore.readString("portTransproxy") == null) transproxyPort = transproxyPort
    }

    /**
     * Atomically updates the accountOwner only if it still matches the [expectedToken].
     * Returns true if updated, false if the owner no longer matches.
     */
    fun updateOwnerIfMatch(expectedToken: String, value: String): Boolean {
        synchronized(lock) {
            // This compares the raw stored owner, not its hash; the accountOwner setter re-enters
            // the same lock.
            val current = accountOwner
            if (current != expectedToken) {
                return false
            }
            accountOwner = value
            return true
        }
    }

    fun runIfOwner(owner: String, block: () -> Unit): Boolean {
        synchronized(lock) {
            // Unlike updateOwnerIfMatch, owner is compared with the SHA-256 hex of the current
            // owner. block runs while the lock is held, so owner changes and snapshot saves wait
            // until it returns.
            if (owner != TokenVerifier.sha256Hex(accountOwner)) {
                return false
            }
            block()
            return true
        }
    }

    /**
     * Atomically persists a notification snapshot.
     * Returns true if saved, false if token or verification failed.
     */
    fun saveSnapshot(
        requestToken: String,
        snapshot: Notification,
        expectedUserId: String?,
    ): Boolean {
        synchronized(lock) {
            // The token must equal the raw current owner, and the snapshot must pass
            // NotificationFilter for that token and expectedUserId.
            if (accountOwner != requestToken ||
                !NotificationFilter.matchesNotification(snapshot, requestToken, expectedUserId)
            ) {
                return false
            }
            notification = snapshot
            // A snapshot without line health clears the stored line health, while a snapshot
            // without area info leaves the stored area info unchanged.
            snapshot.line_health?.let { lineHealth = it } ?: run { lineHealth = emptyMap() }
            snapshot.area_info?.let { areaInfo = it }
            return true
        }
    }
}
