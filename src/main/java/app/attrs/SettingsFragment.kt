package app.attrs

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.account.AppUtils
import app.settings.SettingsStore
import c5.d_2
import com.github.shadowsocks.App
import com.swarm.android.R

class SettingsFragment : d_2() {
    /**
     * Saves the flag, applies it to all profiles and then reloads. The cast throws if value is not
     * a Boolean.
     */
    private fun onUdpDnsChanged(preference: Preference, value: Any?): Boolean {
        val enabled = value as Boolean
        SettingsStore.setUdpDns(enabled)
        AppUtils.setUdpdnsForAllProfiles(enabled)
        App.instance.app().reload()
        return true
    }

    private fun onIpv6Changed(preference: Preference, value: Any?): Boolean {
        val enabled = value as Boolean
        SettingsStore.setIpv6(enabled)
        AppUtils.setIpv6ForAllProfiles(enabled)
        App.instance.app().reload()
        return true
    }

    override fun c2(savedInstanceState: Bundle?, rootKey: String?) {

        // The store is set and its defaults filled before the XML is loaded and the current values
        // are read back into the switches.
        L1().q(SettingsStore.getStore())
        SettingsStore.ensureDefaults()
        // Load the configuration from XML
        H1(R.xml.pref_global)

        // Set initial values from SettingsStore
        val isUdpDNSPreference = a("isUdpDns") as SwitchPreference

        isUdpDNSPreference.o0(::onUdpDnsChanged);
        isUdpDNSPreference.A0(SettingsStore.isUdpDns())


        val isIpv6Preference = a("isIpv6") as SwitchPreference
        isIpv6Preference.o0(::onIpv6Changed);
        isIpv6Preference.A0(SettingsStore.isIpv6())
    }
}
