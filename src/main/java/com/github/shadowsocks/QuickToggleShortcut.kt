/*
 * Runs as a screen with no layout, in one of two modes. For a shortcut-creation request it returns
 * a "toggle" shortcut that points back to itself and finishes at once. Otherwise it binds to the
 * proxy service and, once connected, starts or stops it depending on the reported state, then
 * finishes.
 */
package com.github.shadowsocks

import aidl.IProxyService
import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.swarm.android.R
import core.ProxyConnection

class QuickToggleShortcut : Activity(), ProxyConnection.Callback
{
    private val connection = ProxyConnection(this, this)

    // State 2 stops the service, state 4 starts it, and any other state does nothing. The activity
    // finishes in every case.
    override fun onServiceConnected(service: IProxyService) = when (service.state) {
        2 -> App.app.stopService()
        4 -> App.app.startService()
        else -> {
        }
    }.also { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == Intent.ACTION_CREATE_SHORTCUT) {
            setResult(
                RESULT_OK,
                ShortcutManagerCompat.createShortcutResultIntent(
                    this, ShortcutInfoCompat.Builder(this, "toggle")
                        .setIntent(Intent(this, QuickToggleShortcut::class.java)
                            .setAction(Intent.ACTION_MAIN))
                        .setIcon(IconCompat.createWithResource(this, R.drawable.logo))
                        .setShortLabel(getString(R.string.quick_toggle))
                        .build()))
            finish()
        } else {
            connection.connect()
            // ShortcutManager exists only from API 25; reporting usage lets the launcher rank the
            // shortcut.
            if (Build.VERSION.SDK_INT >= 25) {
                getSystemService(ShortcutManager::class.java).reportShortcutUsed("toggle")
            }
        }
    }

    // Disconnects before the superclass teardown, so the service binding does not outlive the
    // activity.
    override fun onDestroy() = connection.disconnect().also { super.onDestroy() }
}
