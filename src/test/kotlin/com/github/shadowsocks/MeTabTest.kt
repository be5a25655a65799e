/*
 * Checks the Me tab of MainActivity for a signed-out user, for a signed-in user doing check-in and
 * Telegram binding, and for the links, records and settings entries. openMe selects the tab
 * through the bottom navigation and waits for its account text. click taps a view and returns the
 * next started intent, so each check reads a toast, an info dialog's message or the target of a
 * started activity. Accounts are created on the test host, and the expected addresses and texts
 * are what its mock server serves.
 */
package com.github.shadowsocks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.getAbsoluteUrlAsync
import app.account.postJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab: account, check-in, Telegram, links, records and the agent page. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest : HostedTest() {
    private fun openMe(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        TestHost.waitFor { main.findViewById<View>(R.id.txtAccount) != null }
        return main
    }

    /**
     * Returns the next started intent and consumes it, or returns null if the tap started nothing.
     */
    private fun MainActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        TestHost.waitFor { true }
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Returns an empty string when there is no dialog or message view, so it can be polled before
     * any dialog is shown.
     */
    private fun dialogText(): String =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtInfoDialogMessage)?.text?.toString().orEmpty()

    @Test
    fun loggedOutTabAsksForLogin() {
        val main = openMe()
        assertEquals("未登录", main.findViewById<TextView>(R.id.txtAccount).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rowLogout).visibility)
        // While signed out, check-in opens LoginActivity and shows a login toast instead of
        // checking in.
        assertEquals(LoginActivity::class.java.name, main.click(R.id.cardDailySignIn)?.component?.className)
        assertEquals("请先登录", TestHost.lastToast())
        main.click(R.id.cardPayments)
        assertEquals("请先登录", TestHost.lastToast())
        // Position 0 of the menu list is the Telegram binding row, which also asks for login
        // first.
        main.findViewById<RecyclerView>(R.id.menuList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("请先登录后绑定TG账号", TestHost.lastToast())
    }

    @Test
    fun accountCheckInAndTelegram() {
        TestHost.createAccount("me@example.com", "secret1")
        TestHost.server.grantTime("me@example.com", "free", 86_400)
        app.account.clearAuth()
        TestHost.logIn("me@example.com", "secret1")
        val main = openMe()
        TestHost.waitFor { main.findViewById<TextView>(R.id.txtAccount).text == "me@example.com" }
        main.click(R.id.cardDailySignIn)
        TestHost.waitFor { dialogText().isNotEmpty() }
        assertTrue(dialogText().startsWith("签到成功"))
        // After a successful check-in the VIP expiry label becomes text starting with four digits
        // and a dash.
        TestHost.waitFor { main.findViewById<TextView>(R.id.txtVipExpire).text.matches(Regex("\\d{4}-.*")) }
        ShadowDialog.getLatestDialog().dismiss()
        main.click(R.id.cardDailySignIn)
        // A second check-in ends either in the already-checked-in dialog or in a toast, and either
        // one ends the wait.
        TestHost.waitFor { dialogText() == "今天已经签到过了" || TestHost.lastToast().isNotEmpty() }
        main.findViewById<View>(R.id.btnTogglePasswordVisibility).performClick()
        assertEquals("secret1", main.findViewById<TextView>(R.id.txtPassword).text.toString())
        main.findViewById<RecyclerView>(R.id.menuList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Signed in, the Telegram row shows a dialog carrying a /bind TG- command.
        TestHost.waitFor { dialogText().contains("/bind TG-") }
    }

    @Test
    fun linksRecordsAgentAndSettings() {
        TestHost.createAccount("links@example.com")
        val main = openMe()
        // Waits for the GET /public request so that the addresses checked below are present.
        TestHost.waitFor { TestHost.log().any { it.contains("GET /public") } }
        TestHost.waitFor { main.findViewById<TextView>(R.id.txtAccount).text == "links@example.com" }
        assertEquals("https://portal.example/", main.click(R.id.cardWebsite)?.dataString)
        assertEquals("https://portal.example/privacy", main.click(R.id.rowPrivacy)?.dataString)
        assertEquals("https://portal.example/apps", main.click(R.id.rowDownload)?.dataString)
        main.click(R.id.cardCustomerService)
        assertEquals("Telegram: @bee_support", dialogText())
        assertEquals(AgentApplicationActivity::class.java.name, main.click(R.id.cardAgent)?.component?.className)
        assertEquals(ShareActivity::class.java.name, main.click(R.id.rowShare)?.component?.className)
        assertEquals(PaymentRecordActivity::class.java.name, main.click(R.id.cardPayments)?.component?.className)
        // Row 2 opens GlobalSettingActivity; the intent is read directly because click works on
        // view ids, not list rows.
        main.findViewById<RecyclerView>(R.id.menuList).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(GlobalSettingActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun paymentRecordsListWhatTheServerHolds() {
        TestHost.createAccount("paid@example.com")
        // Places a three-month basic order through the app's own HTTP helpers, with runBlocking on
        // Dispatchers.IO so the call runs off the main looper.
        val pay = runBlocking(Dispatchers.IO) {
            postJson(getAbsoluteUrlAsync("payments/pay").await(), JSONObject().put("channel", "alipay_wap").put("goodId", "basic").put("months", 3))
        }
        // The order id is the text between /pay/ and ?, for example .../pay/abc?channel=x gives
        // abc; only a paid order shows up as a record.
        TestHost.server.markPaid(pay.getString("url").substringAfter("/pay/").substringBefore("?"))
        val records = Robolectric.buildActivity(PaymentRecordActivity::class.java).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.paymentList)
        TestHost.waitFor { list.adapter?.itemCount == 1 }
        // Measuring and laying out the list at 1080×1920 creates the row views; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("3个月", row.findViewById<TextView>(R.id.txtSubject).text)
        assertEquals("¥40.50", row.findViewById<TextView>(R.id.txtAmount).text)
    }
}
