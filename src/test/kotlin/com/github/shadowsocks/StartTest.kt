/*
 * Starts the app as the launcher would and checks the home tab of MainActivity: the first screen,
 * an account restored from storage, the server popup, the announcement ticker and where each entry
 * leads. launch() builds SplashActivity from the package's launch intent, then builds MainActivity
 * from the intent the splash started. It waits until the member title exists and the public data
 * holds a domain. shownTexts walks the view tree and collects the visible texts, which the start
 * test prints and checks.
 */
package com.github.shadowsocks

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.widget.AutoTextSwitcher
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Opening the app from the launcher, and the home tab's entries. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartTest : HostedTest() {
    /** Starts the app as the launcher does: its launcher activity, then what that opens. */
    private fun launch(): MainActivity {
        val app = App.app
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Both must hold: the view shows the home tab is inflated, and the domain shows the public
        // data has arrived.
        TestHost.waitFor { main.findViewById<TextView>(R.id.txtMemberTitle) != null && Global.publicData.value?.domain != null }
        return main
    }

    private fun shownTexts(view: View): List<String> = when {
        // isShown is false when this view or any ancestor is hidden, so a hidden branch is skipped
        // whole; blank texts are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The README's start: prints the texts on the screen and saves it to target/start.png. */
    @Test
    fun start() {
        val main = launch()
        // The ticker must show a non-empty announcement before the screen is captured.
        TestHost.waitFor { main.findViewById<AutoTextSwitcher>(R.id.moreLineHint).currentView.let { it is TextView && it.text.isNotEmpty() } }
        val root = main.window.decorView
        shownTexts(root).forEach { println("screen: $it") }
        // Draws the decor view into an ARGB_8888 bitmap of its own size and writes it as PNG; the
        // quality of 100 is ignored because PNG is lossless.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(3, main.findViewById<BottomNavigationView>(R.id.nav_view).menu.size())
        assertTrue(shownTexts(root).containsAll(listOf("未登录", "选择线路")))
    }

    @Test
    fun storedAccountIsLoadedAtStart() {
        TestHost.createAccount("back@example.com")
        TestHost.server.grantTime("back@example.com", "free", 2 * 86_400)
        TestHost.refreshAccount()
        // A new process: nothing in memory until the app loads what it stored.
        Global.notification.value = Notification()
        // The assertion runs right after onCreate, before any activity exists, so the stored
        // account must be loaded during application start.
        App.app.onCreate()
        assertEquals("back@example.com", Global.currentAccountSnapshot()?.me?.email)
        val main = launch()
        assertEquals("免费用户", main.findViewById<TextView>(R.id.txtMemberTitle).text.toString())
        assertEquals("剩余 1天", main.findViewById<TextView>(R.id.txtMemberSubtitle).text.toString())
    }

    @Test
    fun serverPopupIsShownOnTheMainScreenAndOpensItsLink() {
        TestHost.createAccount("popup@example.com")
        val main = launch()
        TestHost.server.setPopup("新线路已上线", "https://portal.example/news")
        TestHost.refreshAccount()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("新线路已上线", dialog.findViewById<TextView>(R.id.mainText)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { true }
        // The positive button opens the popup's link from the main activity.
        assertEquals("https://portal.example/news", shadowOf(main).nextStartedActivity.dataString)
        TestHost.refreshAccount()
        // The same popup is not shown again on the next refresh, since the latest dialog is still
        // the old one.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        // A link without a scheme opens as a web address.
        TestHost.server.setPopup("优惠活动", "portal.example/offers")
        TestHost.refreshAccount()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { true }
        // The scheme added is http, not https.
        assertEquals("http://portal.example/offers", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun announcementTickerStopsWithItsScreen() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ticker = screen.get().findViewById<AutoTextSwitcher>(R.id.moreLineHint)
        TestHost.waitFor { (ticker.currentView as TextView).text.isNotEmpty() }
        // After destroy, four seconds of looper time pass without the ticker moving to another
        // text.
        screen.destroy()
        val shown = ticker.getCurrentTextPosition()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(shown, ticker.getCurrentTextPosition())
    }

    @Test
    fun homeEntriesOpenTheirPages() {
        val main = launch()
        // Taps a view and returns the intent it started, consuming it.
        fun open(id: Int): Intent? {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(ShareActivity::class.java.name, open(R.id.txtShare)?.component?.className)
        assertEquals("https://portal.example/apps", open(R.id.txtDownload)?.dataString)
        assertEquals("https://portal.example/", open(R.id.txtOfficialWebsite)?.dataString)
        // While signed out, both the member card and the connect button open LoginActivity.
        assertEquals(LoginActivity::class.java.name, open(R.id.memberStatusCard)?.component?.className)
        assertEquals(LineSelectionActivity::class.java.name, open(R.id.lineSelectorCard)?.component?.className)
        assertEquals(PaymentsActivity::class.java.name, open(R.id.homeQuickActionEntry)?.component?.className)
        assertEquals(LoginActivity::class.java.name, open(R.id.btnConnect)?.component?.className)
        open(R.id.txtCustomerService)
        assertEquals("Telegram: @bee_support", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtInfoDialogMessage).text.toString())
        val page = open(R.id.imgPromoBannerPrimary)!!
        // The banner's intent builds WebViewAcivity, which must show the free-time title and load
        // the free page.
        val web = Robolectric.buildActivity(WebViewAcivity::class.java, page).setup().get()
        assertEquals(web.getString(R.string.free_time_title), web.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("https://portal.example/free", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // A WebViewAcivity built with no intent must still set up and be destroyed.
        Robolectric.buildActivity(WebViewAcivity::class.java).setup().destroy()
    }
}
