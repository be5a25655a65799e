/*
 * Backs AndroidX preferences with an ORMLite table of KeyValuePair rows keyed by the preference
 * key. Each write goes through createOrUpdate and then notifies every registered
 * OnStoreChangeListener with the key. Writing a null string or string set deletes the row instead,
 * through removeKey, which also notifies. The read* methods return null for a missing key, while
 * the get* overrides substitute the caller's default.
 */
package app.settings

import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.database.KeyValuePair
import com.j256.ormlite.dao.Dao

open class KeyValueStore(private val store: Dao<KeyValuePair, String>) : PreferenceDataStore() {
    private fun notifyChanged(key: String?) {
        // Listeners are called synchronously on the writing thread, in no fixed order.
        for (l in listeners) l.onStoreChanged(this, key)
    }

    fun readBoolean(key: String) = store.queryForId(key)?.boolean
    fun readInt(key: String) = store.queryForId(key)?.int
    fun readLong(key: String) = store.queryForId(key)?.long
    /**
     * Unlike the other read methods, this one is open, so subclasses can override it.
     */
    open fun readLongOr(key: String, def: Long) = store.queryForId(key)?.long ?: def
    fun readString(key: String) = store.queryForId(key)?.string
    fun readStringSet(key: String) = store.queryForId(key)?.stringSet

    override fun getBoolean(key: String, defValue: Boolean) = store.queryForId(key)?.boolean ?: defValue
    override fun getInt(key: String, defValue: Int) = store.queryForId(key)?.int ?: defValue
    override fun getString(key: String, defValue: String?) = store.queryForId(key)?.string ?: defValue
    override fun getStringSet(key: String, defValue: Set<String?>?) = store.queryForId(key)?.stringSet ?: defValue

    override fun putBoolean(key: String, value: Boolean) {
        store.createOrUpdate(KeyValuePair(key).put(value))
        notifyChanged(key)
    }

    override fun putInt(key: String, value: Int) {
        store.createOrUpdate(KeyValuePair(key).put(value))
        notifyChanged(key)
    }

    open fun writeLong(key: String, value: Long) {
        store.createOrUpdate(KeyValuePair(key).put(value))
        notifyChanged(key)
    }

    override fun putString(key: String, value: String?) {
        if (value == null) removeKey(key) else {
            store.createOrUpdate(KeyValuePair(key).put(value))
            notifyChanged(key)
        }
    }

    override fun putStringSet(key: String, values: Set<String?>?) {
        if (values == null) removeKey(key) else {
            store.createOrUpdate(KeyValuePair(key).put(values))
            notifyChanged(key)
        }
    }

    /** Deletes one key and notifies the listeners. */
    fun removeKey(key: String) {
        store.deleteById(key)
        notifyChanged(key)
    }

    /**
     * Because this is a HashSet, adding the same listener twice registers it once; add and remove
     * return whether the set changed.
     */
    private val listeners: HashSet<OnStoreChangeListener> = HashSet()
    fun addListener(listener: OnStoreChangeListener) = listeners.add(listener)
    fun removeListener(listener: OnStoreChangeListener) = listeners.remove(listener)
}
