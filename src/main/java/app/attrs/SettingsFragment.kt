/*
 * Shows global switch preferences backed by SettingsStore. Each switch change writes the new value
 * to SettingsStore, applies it to all profiles through AppUtils, then reloads the running service.
 * The data store is set and defaults are ensured before the XML is inflated, so the inflated
 * preferences read and write through SettingsStore.
 */
package app.attrs

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.account.AppUtils
import app.settings.SettingsStore
import androidx.preference.PreferenceFragmentCompat
import com.github.shadowsocks.App
import com.swarm.android.R

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * The cast assumes a SwitchPreference, whose new value is a Boolean. Returning true lets the
     * switch accept the change.
     */
    private fun onUdpDnsChanged(preference: Preference, value: Any?): Boolean {
        val enabled = value as Boolean
        SettingsStore.isUdpDns = enabled
        AppUtils.setUdpdnsForAllProfiles(enabled)
        App.app.reloadService()
        return true
    }

    private fun onIpv6Changed(preference: Preference, value: Any?): Boolean {
        val enabled = value as Boolean
        SettingsStore.isIpv6 = enabled
        AppUtils.setIpv6ForAllProfiles(enabled)
        App.app.reloadService()
        return true
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        preferenceManager.preferenceDataStore = SettingsStore.getStore()
        SettingsStore.ensureDefaults()
        // Load the configuration from XML
        addPreferencesFromResource(R.xml.pref_global)

        // Set initial values from SettingsStore
        val isUdpDNSPreference = findPreference<Preference>("isUdpDns") as SwitchPreference

        isUdpDNSPreference.setOnPreferenceChangeListener(::onUdpDnsChanged);
        // Setting isChecked from code does not call the change listener, so this does not trigger
        // a service reload.
        isUdpDNSPreference.isChecked = SettingsStore.isUdpDns


        val isIpv6Preference = findPreference<Preference>("isIpv6") as SwitchPreference
        isIpv6Preference.setOnPreferenceChangeListener(::onIpv6Changed);
        isIpv6Preference.isChecked = SettingsStore.isIpv6
    }
}
