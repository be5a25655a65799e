package app.settings

import androidx.preference.PreferenceDataStore

/**
 * Registered through KeyValueStore.addListener. It is called after each write or delete.
 */
interface OnStoreChangeListener {
    /** Called when a value of some key is changed. */
    fun onStoreChanged(store: PreferenceDataStore, key: String?)
}
