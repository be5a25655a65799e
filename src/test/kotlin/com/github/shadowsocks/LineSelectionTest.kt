/*
 * Opens the line list, finds line cards by their visible name and checks what a tap does when
 * signed out, expired or with free time. The last test checks the routing-mode switch, which
 * rewrites every profile. open waits for the first line's name, so the list has loaded before any
 * card is searched.
 */
package com.github.shadowsocks

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.account.AppUtils
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.ProfileManager
import com.swarm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Picking a server line and switching the routing mode; a tall screen shows every line. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class LineSelectionTest : HostedTest() {
    private fun open(): LineSelectionActivity {
        val activity = Robolectric.buildActivity(LineSelectionActivity::class.java).setup().get()
        TestHost.waitFor { TestHost.viewsWithText(activity.window.decorView, "香港 WG").isNotEmpty() }
        return activity
    }

    /** The card of a line, found by its name. */
    private fun card(activity: Activity, name: String): View {
        var view: View = TestHost.viewsWithText(activity.window.decorView, name).first()
        // Walks up from the text until it reaches a left or right card. A name outside any card
        // ends in a cast failure at the root.
        while (view.id != R.id.leftCard && view.id != R.id.rightCard) view = view.parent as View
        return view
    }

    @Test
    fun loggedOutTapAsksForLogin() {
        TestHost.createAccount("look@example.com")
        val activity = open()
        // Signs out after the list has loaded, so the cards shown belong to a signed-in user.
        app.account.clearAuth()
        card(activity, "香港 WG").performClick()
        // The tap starts LoginActivity instead of choosing the line.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun expiredAccountGetsTheExpiryDialog() {
        // An account without granted time, which the line screen treats as expired.
        TestHost.createAccount("late@example.com")
        val activity = open()
        card(activity, "香港 WG").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("免费时长已到期", dialog.findViewById<TextView>(R.id.txtConnectionBlockedTitle).text)
        dialog.findViewById<View>(R.id.btnInvite).performClick()
        assertEquals(ShareActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // A second tap opens the dialog again, this time to use the purchase button.
        card(activity, "香港 WG").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPurchase).performClick()
        val vip = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, vip.component?.className)
        // MainActivity.openTab turns target_tab=vip into the VIP tab.
        assertEquals("vip", vip.getStringExtra("target_tab"))
    }

    @Test
    fun freeLineGivesAProfileAndVipLinesStayLocked() {
        TestHost.createAccount("time@example.com")
        TestHost.server.grantTime("time@example.com", "free", 86_400)
        // Marks one line unreachable, so its card shows a status text and cannot be tapped.
        TestHost.server.setLineStatus("JPN_TYO", "unreachable")
        TestHost.refreshAccount()
        val activity = open()
        TestHost.waitFor { TestHost.viewsWithText(activity.window.decorView, "监测未响应").isNotEmpty() }
        // With only free time, both the unreachable line and the VIP-only line are not clickable.
        assertFalse(card(activity, "日本 东京").isClickable)
        assertFalse(card(activity, "香港 IPLC").isClickable)
        assertTrue(TestHost.viewsWithText(card(activity, "香港 IPLC"), "VIP可用").isNotEmpty())
        card(activity, "香港 WG").performClick()
        TestHost.waitFor { activity.isFinishing }
        // The result carries the profile id, area code and name, and the profile is already stored
        // with its server host.
        val result = shadowOf(activity).resultIntent
        val profile = ProfileManager.getProfile(result.getStringExtra("profile_id"))
        assertNotNull(profile)
        assertEquals("HKG_WG", result.getStringExtra("area_code"))
        assertEquals("香港 WG", result.getStringExtra("area_name"))
        assertEquals("hkg-wg.node.example", profile!!.host)
    }

    @Test
    fun routingModeReachesEveryProfileAndReloadsRunningVpn() {
        TestHost.createAccount("mode@example.com")
        TestHost.server.grantTime("mode@example.com", "free", 86_400)
        TestHost.refreshAccount()
        ProfileManager.createProfile(com.github.shadowsocks.database.Profile().apply { areaCode = "HKG_WG"; route = "bypass-china" })
        ProfileManager.createProfile(com.github.shadowsocks.database.Profile().apply { areaCode = "JPN_TYO"; route = "bypass-china" })
        // Sets connectionState to 2 so the mode switch also sends ACTION_RELOAD, which is asserted
        // below.
        Global.connectionState.value = 2
        val activity = open()
        // Switching the mode writes PROXY_MODE to the default preferences and the route to every
        // profile.
        activity.findViewById<View>(R.id.btnMode).performClick()
        assertEquals("全局模式", activity.findViewById<TextView>(R.id.btnMode).text)
        assertEquals("all", AppUtils.getDefaultPreferences().getString("PROXY_MODE", null))
        assertTrue(ProfileManager.getAllProfiles()!!.all { it.route == "all" })
        val reload = shadowOf(activity.application).broadcastIntents.last()
        assertEquals(core.ProxyConnection.ACTION_RELOAD, reload.action)
        // Tapping the mode card also toggles, back to bypass-china on every profile.
        activity.findViewById<View>(R.id.proxyModeCard).performClick()
        assertEquals("智能模式", activity.findViewById<TextView>(R.id.btnMode).text)
        assertTrue(ProfileManager.getAllProfiles()!!.all { it.route == "bypass-china" })
    }
}
