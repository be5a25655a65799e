/*
 * Drives connecting from each entry point: the home button, the tile, the launcher shortcut and
 * the fire-setting broadcast. Each toggle is checked by waiting for Global.connectionState or
 * TestHost.engineState to reach the value expected after it. The last test covers the global UDP
 * DNS and IPv6 switches.
 */
package com.github.shadowsocks

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.preference.SwitchPreference
import app.account.ProxyTypes
import app.account.fetchConnectLine
import app.attrs.SettingsFragment
import app.settings.SettingsStore
import com.github.shadowsocks.bg.TileService
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.widget.ConnectionToggleView
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Connecting through the home button, the tile and the shortcut, and the global switches. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest : HostedTest() {
    /**
     * Reads the button's private state field by reflection, so the button's own state can be
     * compared with Global.connectionState.
     */
    private fun shownState(button: ConnectionToggleView) =
        ConnectionToggleView::class.java.getDeclaredField("state").apply { isAccessible = true }.getInt(button)

    /**
     * Reads the private pulseAnimator by reflection. It may be null, hence the nullable cast.
     */
    private fun pulse(button: ConnectionToggleView) =
        ConnectionToggleView::class.java.getDeclaredField("pulseAnimator").apply { isAccessible = true }.get(button) as ValueAnimator?

    /** Opens the line screen from the home card, taps [name] and hands the result back. */
    private fun pickFromHome(main: MainActivity, name: String) {
        // The tap only records the start of LineSelectionActivity, and Robolectric does not launch
        // it, so the test builds it from the recorded intent.
        main.findViewById<View>(R.id.lineSelectorCard).performClick()
        val pick = shadowOf(main).nextStartedActivity
        val lines = Robolectric.buildActivity(LineSelectionActivity::class.java, pick).setup().get()
        TestHost.waitFor { TestHost.viewsWithText(lines.window.decorView, name).isNotEmpty() }
        (TestHost.viewsWithText(lines.window.decorView, name).first().parent.parent as View).performClick()
        TestHost.waitFor { lines.isFinishing }
        // Hands the picker's result back to MainActivity, which Robolectric does not do on its
        // own.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(lines).resultIntent)
        TestHost.waitFor { true }
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun lineChosenFromHomeIsWhatTheButtonConnects() {
        TestHost.createAccount("vpn@example.com")
        // Grants free time so the account may connect; refreshAccount then loads it into the app.
        TestHost.server.grantTime("vpn@example.com", "free", 86_400)
        TestHost.refreshAccount()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = main.findViewById<ConnectionToggleView>(R.id.btnConnect)
        TestHost.waitFor { Global.connectionState.value == 4 }
        pickFromHome(main, "香港 WG")
        assertEquals("香港 WG", main.findViewById<TextView>(R.id.txtCurrentLineTitle).text.toString())
        button.performClick()
        // The pulse starts as soon as the button is tapped, before the state changes.
        assertTrue(pulse(button)!!.isStarted)
        TestHost.waitFor { Global.connectionState.value == 2 }
        assertEquals(2, shownState(button))
        // The profile saved for the chosen line is the one stored as current.
        assertEquals("HKG_WG", ProfileManager.getProfile(SettingsStore.profileId)?.areaCode)
        button.performClick()
        TestHost.waitFor { Global.connectionState.value == 4 }
        assertEquals(4, shownState(button))
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    fun lineChosenWhileConnectedIsWhatTheEngineRuns() {
        TestHost.chooseLine("move@example.com")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestHost.waitFor { Global.connectionState.value == 4 }
        main.findViewById<View>(R.id.btnConnect).performClick()
        TestHost.waitFor { TestHost.engineState == 2 }
        pickFromHome(main, "日本 东京")
        // Waits for the engine to run the newly picked line while its state is still 2.
        TestHost.waitFor { TestHost.engineState == 2 && TestHost.engineLine == "日本 东京" }
    }

    @Test
    fun tileTogglesTheVpn() {
        TestHost.chooseLine("tile@example.com")
        // Robolectric only creates the tile service, so onStartListening is called by hand.
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        tile.onStartListening()
        TestHost.waitFor { tile.isConnected() }
        tile.onClick()
        TestHost.waitFor { TestHost.engineState == 2 }
        tile.onClick()
        TestHost.waitFor { TestHost.engineState == 4 }
        tile.onStopListening()
    }

    @Test
    fun shortcutTogglesTheVpnAndCanBeCreated() {
        TestHost.chooseLine("short@example.com")
        // With ACTION_CREATE_SHORTCUT the activity must finish with RESULT_OK and a result intent.
        val created = Robolectric.buildActivity(QuickToggleShortcut::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(created).resultCode)
        assertNotNull(shadowOf(created).resultIntent)
        // Started with ACTION_MAIN, it toggles and finishes; the second start toggles back.
        val first = Robolectric.buildActivity(QuickToggleShortcut::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        TestHost.waitFor { first.isFinishing && TestHost.engineState == 2 }
        val second = Robolectric.buildActivity(QuickToggleShortcut::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        TestHost.waitFor { second.isFinishing && TestHost.engineState == 4 }
    }

    @Test
    fun automationAppSwitchesTheVpnOnTheLineItNames() {
        TestHost.chooseLine("tasker@example.com")
        // Fetches the JPN_TYO line, blocking on the IO dispatcher, to get a real profile id.
        val tokyo = runBlocking(Dispatchers.IO) { fetchConnectLine("JPN_TYO", ProxyTypes.proxyType) }!!
        // Sends the broadcast an automation app fires to apply a plugin setting, with the settings
        // in the extra bundle.
        fun fire(vararg settings: Pair<String, Any>) = App.app.sendBroadcast(
            Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundleOf(*settings))
        )
        fire("switch_on" to true, "profile_id" to tokyo.id)
        TestHost.waitFor { TestHost.engineState == 2 }
        assertEquals("日本 东京", TestHost.engineLine)
        assertEquals(tokyo.id, SettingsStore.profileId)
        // Turning off with an unknown profile id still stops the engine and leaves the current
        // profile as it was.
        fire("switch_on" to false, "profile_id" to "no-such-profile")
        TestHost.waitFor { TestHost.engineState == 4 }
        assertEquals(tokyo.id, SettingsStore.profileId)
    }

    @Test
    fun udpDnsAndIpv6SwitchesPersistAndReachEveryProfile() {
        // Profiles saved before the switches change, to check that the change reaches them.
        ProfileManager.createProfile(Profile().apply { areaCode = "HKG_WG" })
        ProfileManager.createProfile(Profile().apply { areaCode = "JPN_TYO" })
        val settings = Robolectric.buildActivity(GlobalSettingActivity::class.java).setup().get()
        var fragment = settings.supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment
        fragment.findPreference<SwitchPreference>("isUdpDns")!!.performClick()
        fragment.findPreference<SwitchPreference>("isIpv6")!!.performClick()
        // Each click flips its switch and saves it to SettingsStore and to every profile.
        assertTrue(SettingsStore.isUdpDns && SettingsStore.isIpv6)
        assertTrue(ProfileManager.getAllProfiles()!!.all { it.udpdns && it.ipv6 })
        // A new settings screen reads the stored value back.
        val again = Robolectric.buildActivity(GlobalSettingActivity::class.java).setup().get()
        fragment = again.supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment
        assertTrue(fragment.findPreference<SwitchPreference>("isUdpDns")!!.isChecked)
        // Turning IPv6 off again clears it on every profile.
        fragment.findPreference<SwitchPreference>("isIpv6")!!.performClick()
        assertTrue(ProfileManager.getAllProfiles()!!.none { it.ipv6 })
    }
}
