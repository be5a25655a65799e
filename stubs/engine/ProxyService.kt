// Stand-in for the VPN engine, the device-level service that would carry the traffic. It carries
// none: it only runs through the states the app reads (1 connecting, 2 connected, 3 stopping,
// 4 stopped) for the profile it is started with, or on a reload the one the app has chosen then,
// and reports each change to the bound callbacks.
package engine

import aidl.IProxyService
import aidl.ServiceCallbacks
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.settings.SettingsStore
import com.github.shadowsocks.database.ProfileManager
import core.ProxyConnection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ProxyService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = LinkedHashSet<ServiceCallbacks.Callback>()
    private var state = 4
    private var profileName: String? = null
    private var profileId: String? = null

    private val binder = object : Binder(), IProxyService {
        override val state get() = this@ProxyService.state
        override val profileName get() = this@ProxyService.profileName
        override fun registerCallback(callback: ServiceCallbacks.Callback) {
            callbacks += callback
        }

        override fun unregisterCallback(callback: ServiceCallbacks.Callback) {
            callbacks -= callback
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ProxyConnection.ACTION_CLOSE -> if (state == 1 || state == 2) stop()
                ProxyConnection.ACTION_RELOAD -> if (state == 2) {
                    profileId = SettingsStore.profileId
                    start()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ProxyConnection.ACTION_CLOSE).apply { addAction(ProxyConnection.ACTION_RELOAD) }
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        profileId = intent?.getStringExtra(ProxyConnection.EXTRA_PROFILE_ID)
        if (state == 4) start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    /** Connects the profile as it is stored now; a missing or expired one stops at once. */
    private fun start() {
        val profile = ProfileManager.getProfile(profileId)
        val expires = profile?.expiration?.let { parseTime(it) }
        when {
            profile == null -> report(4, null, "没有可用的线路")
            expires != null && expires < System.currentTimeMillis() -> report(4, profile.name, "线路已到期")
            else -> {
                report(1, profile.name, null)
                // Connected follows one main-loop turn later with no connection attempted, so a
                // start never fails on the network. A close that arrives first leaves state 3, and
                // this post then reports nothing.
                handler.post { if (state == 1) report(2, profile.name, null) }
            }
        }
    }

    private fun stop() {
        report(3, profileName, null)
        handler.post {
            report(4, null, null)
            stopSelf()
        }
    }

    private fun parseTime(value: String): Long? = runCatching {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(value)?.time
    }.getOrNull()

    private fun report(newState: Int, name: String?, message: String?) {
        state = newState
        profileName = name
        callbacks.toList().forEach { it.stateChanged(newState, name, message) }
    }
}
