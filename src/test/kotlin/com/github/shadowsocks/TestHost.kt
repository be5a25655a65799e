/*
 * Drives the app under Robolectric against a local API server, and HostedTest runs setUp and
 * tearDown around every JUnit test. Tests act through the app's own request functions and
 * LoginViewModel rather than through screens. waitFor is the only pump: it idles the main looper,
 * hands started-service intents to the engine controller, and polls a condition until it holds or
 * the timeout passes. Server log reads are offset by logStart, so log() and code() only see lines
 * written since the current setUp. chooseLine chains createAccount, grantTime and refreshAccount,
 * so setUp must have run first.
 */
package com.github.shadowsocks

import android.content.ComponentName
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import app.account.DomainResolver
import app.account.clearAuth
import app.account.clearProfiles
import app.account.fetchAccountData
import app.account.getAbsoluteUrlAsync
import app.account.postJson
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.swarm.android.R
import device.MediaStoreProvider
import engine.ProxyService
import keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import server.ApiServer

/**
 * Plays the device and the network for the app under Robolectric: the API server on port 443,
 * the Android keystore, and the system that binds and starts the VPN engine service.
 */
object TestHost {
    /**
     * A getter, not a stored value: every use of server calls ApiServer.start(443) again.
     */
    val server: ApiServer get() = ApiServer.start(443)
    /**
     * Null until the first setUp, so engineService throws before then and waitFor skips starting
     * services.
     */
    private var engine: ServiceController<ProxyService>? = null
    lateinit var media: MediaStoreProvider
    /**
     * Size of the server log at the last setUp; log() drops that many lines, so 120 lines at setUp
     * and 125 now leaves the last 5.
     */
    private var logStart = 0

    /** What the server logged since this test began. */
    fun log(): List<String> = server.log().drop(logStart)

    /** A fresh server and a logged-out app with no profiles, as after a new install. */
    fun setUp() {
        AndroidKeyStoreProvider.install()
        server.reset()
        // Taken after reset, so anything already in the log at this point, including what reset
        // wrote, stays hidden from log().
        logStart = server.log().size
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(ProxyService::class.java).create()
        engine = controller
        // From here on, the app's bindService for ProxyService gets the binder of this
        // controller's service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ProxyService::class.java), controller.get().onBind(null)
        )
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach
        // MediaStoreProvider.
        media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        clearAuth()
        clearProfiles()
        SettingsStore.profileId = ""
        // Dropping the cached host makes the next request resolve it again.
        DomainResolver.clearCachedServerHost()
    }

    /**
     * Lets the app finish the requests it began before the test ends: the next test starts with a
     * new main looper, and a request waiting on the old one would keep its lock for good.
     */
    fun tearDown() {
        // Top-level properties live as static fields on the file's class app.account.HttpKtKt, so
        // they are read with get(null).
        val locks = listOf("accountMutex", "areaInfoMutex").map {
            Class.forName("app.account.HttpKtKt").getDeclaredField(it).apply { isAccessible = true }.get(null) as Mutex
        } + DomainResolver.mutex
        // If a lock stays held past waitFor's timeout, tearDown throws and the test fails there.
        waitFor { locks.none { it.isLocked } }
    }

    /** Runs the main looper, and starts the services the app asked for, until [condition] holds. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs every task due on the main looper, including coroutine continuations posted to
            // it.
            shadowOf(Looper.getMainLooper()).idle()
            val app = RuntimeEnvironment.getApplication()
            while (true) {
                // Each started intent is popped once, so a later pass never replays it.
                val intent = shadowOf(app).nextStartedService ?: break
                // Robolectric lists binds among the started services; a start carries its profile.
                if (intent.hasExtra(core.ProxyConnection.EXTRA_PROFILE_ID)) engine?.withIntent(intent)?.startCommand(0, 1)
            }
            // The condition is tested only after a pump, so even a condition that already holds
            // runs the looper once.
            if (condition()) return
            // Throws IllegalStateException. It runs after the condition check, so a success just
            // at the deadline still returns.
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            // Gives work on background threads, such as Dispatchers.IO requests, time to post
            // results to the looper.
            Thread.sleep(10)
        }
    }

    /** The last code the server "sent" to this address. */
    fun code(address: String): String =
        log().last { it.contains("to $address: code") }.substringAfterLast("code ").trim()

    /** Signs up through the app's own requests and waits until the account snapshot is published. */
    fun createAccount(email: String, password: String = "secret1", referrer: String? = null) {
        // The blocking posts run off the main thread. The code is read from the log only after the
        // first post returns.
        runBlocking(Dispatchers.IO) {
            postJson(getAbsoluteUrlAsync("users/send_signup_code_email").await(), JSONObject().put("email", email))
            // A null referrer makes org.json drop the key rather than send a null.
            val user = JSONObject().put("email_or_mobile", email).put("code", code(email))
                .put("password", password).put("password_confirmation", password).put("referrer_short_id", referrer)
            postJson(getAbsoluteUrlAsync("users").await(), JSONObject().put("user", user))
        }
        // Not awaited here; waitFor pumps the looper until the snapshot is published.
        GlobalScope.launch { fetchAccountData(true) }
        waitFor { Global.currentAccountSnapshot() != null }
    }

    /**
     * The latest toast's text is read from its custom view's R.id.toastText. Gives an empty string
     * when no toast was shown or that view is absent.
     */
    fun lastToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString().orEmpty()

    /** Logs in through the login screen's view model, as its login button does. */
    fun logIn(login: String, password: String) {
        // Clears older toasts, so the wait below reacts only to a toast from this login.
        ShadowToast.reset()
        app.viewmodel.LoginViewModel().apply {
            email.value = login
            this.password.value = password
            login()
        }
        // Returns on success or on any toast, and does not fail by itself; callers check the
        // outcome.
        waitFor { Global.currentAccountSnapshot() != null || lastToast().isNotEmpty() }
    }

    /** Signs out, then tells whether a password login with [login] and [password] works. */
    fun signInWorks(login: String, password: String): Boolean {
        // Cleared first, so an owner left by an earlier login cannot count as success.
        clearAuth()
        logIn(login, password)
        return SettingsStore.accountOwner.isNotEmpty()
    }

    /** Every view under [root] whose text is [text]. */
    fun viewsWithText(root: android.view.View, text: String): List<TextView> = when (root) {
        is TextView -> if (root.text.toString() == text) listOf(root) else emptyList()
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { viewsWithText(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Fetches the account snapshot again, past the 5-second reuse, and waits for it. */
    fun refreshAccount() {
        // Waits on the job itself: a snapshot already exists, so waiting for a non-null snapshot
        // would return at once.
        val job = GlobalScope.launch { fetchAccountData(true) }
        waitFor { job.isCompleted }
    }

    /**
     * Calls onBind on every access. Throws NullPointerException before the first setUp.
     */
    private val engineService get() = engine!!.get().onBind(null) as aidl.IProxyService

    /** The state the VPN engine reports to whoever binds it. */
    val engineState: Int get() = engineService.state

    /** The line the VPN engine runs. */
    val engineLine: String? get() = engineService.profileName

    /** A logged-in account with a day of free time and the HKG_WG line chosen through the app. */
    fun chooseLine(email: String) {
        createAccount(email)
        // 86_400 seconds is one day.
        server.grantTime(email, "free", 86_400)
        refreshAccount()
        // A null result throws at the next line's !!.
        val profile = runBlocking(Dispatchers.IO) { app.account.fetchConnectLine("HKG_WG", app.account.ProxyTypes.proxyType) }
        SettingsStore.profileId = profile!!.id
    }
}

/** A test run on the host: a fresh server and app before it, the app's requests finished after it. */
abstract class HostedTest {
    /**
     * Runs before each test in every subclass.
     */
    @Before
    fun setUpHost() = TestHost.setUp()

    /**
     * Runs even when the test fails, so a later test does not start while a request still holds a
     * lock.
     */
    @After
    fun tearDownHost() = TestHost.tearDown()

    /** The binding an activity keeps in its private field "binding". */
    fun <T> bindingOf(activity: Any, type: Class<T>): T =
        type.cast(activity.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(activity))
}
