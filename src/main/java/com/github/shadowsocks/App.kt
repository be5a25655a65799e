/*
 * The Application object. onCreate publishes the instance through the companion for code without a
 * Context, loads the stored globals and listens for session-expiry broadcasts. The service methods
 * start the proxy on the stored profile, or broadcast close and reload actions to this package
 * only.
 */
package com.github.shadowsocks

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.account.AppUtils
import app.account.DirectBootProfileStore
import app.account.NotificationConfig
import app.account.createBroadcastReceiver
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import core.ProxyConnection
import java.util.UUID

class App : Application() {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var app: App
    }

    /** Android's id for this device, or a random one kept in the preferences where it has none. */
    val deviceId: String by lazy {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotBlank() }
            ?: AppUtils.getDefaultPreferences().run {
                // The generated id is saved on first use, so later starts read the same value.
                getString("device_id", null) ?: UUID.randomUUID().toString().also { edit().putString("device_id", it).apply() }
            }
    }

    /** Storage that can be read before the user unlocks the device, where the system has it. */
    val storageContext: Context by lazy {
        // Below API 24 there is no device-protected storage, so the ordinary context is used.
        if (Build.VERSION.SDK_INT >= 24) createDeviceProtectedStorageContext() else this
    }

    val directBootSupported: Boolean get() = Build.VERSION.SDK_INT >= 24

    override fun onCreate() {
        super.onCreate()
        app = this
        Global.initFromDataStore()
        DirectBootProfileStore.register()
        // A 401 has already cleared the token; the running connection stops with the session.
        val receiver = createBroadcastReceiver { _, intent ->
            if (intent.getIntExtra("errorCode", 0) == 401) onLogout()
        }
        // The filter's action string is the notification channel id, so only intents sent with
        // that action arrive.
        val filter = IntentFilter(NotificationConfig.channelId)
        // The not-exported flag exists from API 33 and keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    fun currentProfile(): Profile? = ProfileManager.getProfile(SettingsStore.profileId)

    /** Starts the proxy service on the current profile. */
    fun startService() {
        // The profile id travels in the intent, so the service starts on the line chosen at this
        // moment, or with an empty id when none is chosen.
        val intent = ProxyConnection.serviceIntent(this).putExtra(ProxyConnection.EXTRA_PROFILE_ID, SettingsStore.profileId)
        ContextCompat.startForegroundService(this, intent)
    }

    /**
     * setPackage limits the broadcast to this app's receivers.
     */
    fun stopService() = sendBroadcast(Intent(ProxyConnection.ACTION_CLOSE).setPackage(packageName))

    fun reloadService() = sendBroadcast(Intent(ProxyConnection.ACTION_RELOAD).setPackage(packageName))

    /** The session ended: the connection stops and no line stays chosen. */
    fun onLogout() {
        stopService()
        SettingsStore.profileId = ""
    }

    fun onUncaughtException(thread: Thread, throwable: Throwable) {
        AppUtils.logError("uncaught in ${thread.name}: ${throwable.stackTraceToString()}")
    }
}
