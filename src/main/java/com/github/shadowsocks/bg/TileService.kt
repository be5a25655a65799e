/*
 * Runs a quick settings tile that mirrors the background service's state and starts or stops it on
 * tap. While the tile is listening it binds through connection(). On binding and on each later
 * state change, TileStateCallback sets the tile's icon, state and label. A click reads the bound
 * service's current state and calls App.app to start or stop it. When the device is locked and
 * SettingsStore.directBootAware is false, the toggle waits until the user unlocks.
 */
package com.github.shadowsocks.bg

import android.app.KeyguardManager
import android.content.Context
import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import aidl.ServiceCallbacks
import aidl.ServiceData
import attrs.BaseService
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.swarm.android.R

/**
 * Quick settings tile.
 */
class TileService : android.service.quicksettings.TileService(), BaseService.Interface {
    class TileStateCallback(private val service: TileService) : ServiceCallbacks.Callback() {
        override fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {

        }

        /**
         * Only a connected state on an unlocked device shows the profile name; every other case
         * falls back to app_name. For example, state 2 on a locked device gets activeIcon and
         * STATE_ACTIVE, but the label stays the app name.
         */
        override fun stateChanged(state: Int, profileName: String?, message: String?) {
            // qsTile is null when the system has no tile bound, and then the update is silently
            // dropped.
            service.qsTile?.run {
                var profileLabel: String? = null

                when (state) {
                    // connected: show the profile name unless the device is locked
                    2 -> {
                        icon = service.activeIcon
                        if (!service.keyguardManager.isDeviceLocked) profileLabel = profileName
                        setState(Tile.STATE_ACTIVE)
                    }

                    // stopped
                    4 -> {
                        icon = service.tintedIcon
                        setState(Tile.STATE_INACTIVE)
                    }

                    else -> {
                        // Every state other than 2 and 4 lands here, so the tile shows as
                        // unavailable.
                        icon = service.idleIcon
                        setState(Tile.STATE_UNAVAILABLE)
                    }
                }

                label = profileLabel ?: service.getString(R.string.app_name)
                // Changes to the tile's fields only appear after updateTile.
                updateTile()
            }
        }

        override fun trafficPersisted(profileId: String) {

        }
    }

    /**
     * Lazy, so the Context is used only on first access, after the service has been created.
     */
    private val tintedIcon by lazy {
        Icon.createWithResource(this, R.drawable.logo).setTint(0x79FFFFFF)
    }
    private val idleIcon by lazy { Icon.createWithResource(this, R.drawable.logo) }
    private val activeIcon by lazy { Icon.createWithResource(this, R.drawable.logo) }
    private val keyguardManager by lazy { getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }
    /**
     * One callback instance is kept, and callback() hands out the same instance each time.
     */
    private val stateCallback by lazy { TileStateCallback(this) }

    // service
    override fun connection() = super<BaseService.Interface>.connection()
    override fun binderDied() = super<BaseService.Interface>.binderDied()
    override fun onServiceDisconnected() = super<BaseService.Interface>.onServiceDisconnected()
    /**
     * Pushes the bound service's state to the tile right away, so the tile is correct before any
     * later change arrives.
     */
    override fun onServiceConnected(service: ServiceData) = callback()
        .stateChanged(service.state, service.profileName, null)

    override fun isConnected() = super<BaseService.Interface>.isConnected()

    override fun callback() = stateCallback

    /**
     * unlockAndRun defers toggle until the user unlocks the device.
     */
    override fun onClick() = if (isLocked && !SettingsStore.directBootAware)
        unlockAndRun(::toggle) else toggle()

    private fun toggle() {
        // An unbound service (null) or any state other than 4 or 2 leaves the click with no
        // effect.
        when (connection().service()?.state) {
            // stopped
            4 -> App.app.startService()
            // connected
            2 -> App.app.stopService()
            else -> { }
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        // Binds only while the tile is visible; onStopListening undoes this with disconnect.
        connection().connect()
    }

    override fun onStopListening() {
        super.onStopListening()
        connection().disconnect()
    }
}
