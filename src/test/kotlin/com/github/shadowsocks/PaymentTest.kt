/*
 * Buys plans through the VIP tab of MainActivity and through PaymentsActivity, with the test host
 * answering every order as unpaid. pay() taps a months card, the pay button and a channel in the
 * dialog. It then returns the checkout address the app opened, or null when the app only showed a
 * toast. paidRecords confirms the server lists nothing yet, marks that order paid and fetches the
 * records, so amounts can be checked against price, months and discount.
 */
package com.github.shadowsocks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.account.fetchPaymentRecords
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good
import com.github.shadowsocks.model.Notification
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Buying a plan from the VIP tab and from the plans screen; the server answers unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PaymentTest : HostedTest() {
    private fun openVip(): MainActivity {
        // The target_tab extra opens MainActivity straight on the VIP tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("target_tab", "vip")).setup().get()
        TestHost.waitFor { main.findViewById<View>(R.id.btnChoosePayment) != null }
        return main
    }

    /** Taps the card of [months] months, pays with [channel] and returns the checkout address opened. */
    private fun pay(activity: android.app.Activity, root: View, months: String, pay: Int, channel: Int): String? {
        TestHost.waitFor { TestHost.viewsWithText(root, months).isNotEmpty() }
        (TestHost.viewsWithText(root, months).first().parent as View).performClick()
        // A real 650 ms sleep, not looper time, passes between choosing the card and tapping pay.
        Thread.sleep(650)
        activity.findViewById<View>(pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(channel).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can still
        // return it.
        TestHost.waitFor { shadowOf(activity).peekNextStartedActivity() != null || TestHost.lastToast().isNotEmpty() }
        return shadowOf(activity).nextStartedActivity?.dataString
    }

    /** The payments the server holds for this account once each is marked paid by the test. */
    private fun paidRecords(url: String): List<com.github.shadowsocks.model.PaymentRecord> {
        assertTrue(runBlocking(Dispatchers.IO) { fetchPaymentRecords() }.isEmpty())
        TestHost.server.markPaid(url.substringAfter("/pay/").substringBefore("?"))
        return runBlocking(Dispatchers.IO) { fetchPaymentRecords() }
    }

    @Test
    fun vipTabAsksForLoginWhenLoggedOut() {
        val main = openVip()
        main.findViewById<View>(R.id.btnChoosePayment).performClick()
        assertEquals("请注册并登录账号后支付", TestHost.lastToast())
    }

    @Test
    fun vipTabPaysTheChosenMonthsAndChannel() {
        TestHost.createAccount("buy@example.com")
        val main = openVip()
        val url = pay(main, main.window.decorView, "6个月", R.id.btnChoosePayment, R.id.methodWechat)!!
        // The WeChat method becomes channel=juzi_wxpay in the checkout URL, and login_type stays
        // free because the order is unpaid.
        assertTrue(url.startsWith("https://portal.example/pay/") && url.endsWith("channel=juzi_wxpay"))
        assertEquals("free", Global.currentAccountSnapshot()!!.login_type)
        val record = paidRecords(url).single()
        assertEquals(6.0, record.months, 0.0)
        // In integer arithmetic 1500 × 6 = 9000, × 85 = 765000 and / 100 = 7650, so six months are
        // recorded at 85 percent of the monthly price times the months.
        assertEquals(1500 * 6 * 85 / 100, record.amount)
    }

    @Test
    fun refusalShowsTheServerMessage() {
        TestHost.createAccount("stale@example.com")
        val main = openVip()
        val stale = Global.currentAccountSnapshot()!!
        // Publishing a snapshot whose only good is one the server refuses makes the order fail;
        // pay returns null because no activity was started.
        stale.goods = arrayListOf(Good().apply { id = "retired"; price = 900; data.type = Good.TYPE_BASIC })
        Global.notification.value = stale
        assertEquals(null, pay(main, main.window.decorView, "3个月", R.id.btnChoosePayment, R.id.methodAlipay))
        assertEquals("套餐不存在", TestHost.lastToast())
    }

    @Test
    fun plansScreenPaysTheAdvancedPlanForItsMonths() {
        TestHost.createAccount("plans@example.com")
        val plans = Robolectric.buildActivity(PaymentsActivity::class.java).setup().get()
        val pager = plans.findViewById<ViewPager>(R.id.viewpager)
        // Page 1 of the pager is the advanced plan, and the wait holds until the selected-plan
        // label shows it.
        pager.currentItem = 1
        TestHost.waitFor { plans.findViewById<TextView>(R.id.txtSelectedPlan).text.startsWith("高级套餐") }
        val page = plans.supportFragmentManager.fragments[1].requireView()
        val url = pay(plans, page, "12个月", R.id.alignBtn, R.id.methodAlipay)!!
        assertEquals("高级套餐 / 12个月", plans.findViewById<TextView>(R.id.txtSelectedPlan).text.toString())
        val record = paidRecords(url).single()
        assertEquals("高级套餐 12个月", record.subject)
        // 3000 × 12 = 36000, × 75 / 100 = 27000: twelve advanced months at 75 percent.
        assertEquals(3000 * 12 * 75 / 100, record.amount)
    }
}
