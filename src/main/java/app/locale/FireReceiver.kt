/*
 * Reads the plug-in settings from the broadcast and switches the chosen profile only when the
 * named profile exists. It then starts or stops the proxy service through App.
 */
package app.locale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.github.shadowsocks.database.ProfileManager

/**
 * Called by an automation app (the Locale / Tasker plug-in host) with the plug-in's settings: a
 * stored profile it names becomes the chosen line, then the VPN is switched on or off.
 */
class FireReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val settings = PluginSettings.fromIntent(intent)
        // An unknown id leaves the stored profile unchanged, so a start uses the previous line.
        ProfileManager.getProfile(settings.profileId)?.let { SettingsStore.profileId = it.id }
        if (settings.switchOn) App.app.startService() else App.app.stopService()
    }
}
