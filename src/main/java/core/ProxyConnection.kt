/*
 * Tracks one binding to the proxy service. connect binds with auto-create and disconnect unbinds,
 * and the bound flag stops either one from running twice. Every change to the service is passed on
 * to the callback.
 */
package core

import aidl.IProxyService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Binds the proxy service of this package and hands it to [callback] once bound.
 */
class ProxyConnection(private val context: Context, private val callback: Callback) : ServiceConnection {
    interface Callback {
        fun onServiceConnected(service: IProxyService)
        fun onServiceDisconnected() {}
        fun binderDied() {}
    }

    companion object {
        const val ACTION_SERVICE = "com.swarm.android.SERVICE"
        const val ACTION_CLOSE = "com.swarm.android.CLOSE"
        const val ACTION_RELOAD = "com.swarm.android.RELOAD"
        const val EXTRA_PROFILE_ID = "profile_id"

        /**
         * setPackage makes the intent explicit, which bindService requires.
         */
        fun serviceIntent(context: Context): Intent = Intent(ACTION_SERVICE).setPackage(context.packageName)
    }

    private var bound = false
    private var service: IProxyService? = null

    fun service(): IProxyService? = service

    fun connect() {
        if (bound) return
        // If bindService returns false, bound stays false, so a later connect tries again.
        bound = context.bindService(serviceIntent(context), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect() {
        if (!bound) return
        // Clearing first makes service() return null at once. No callback runs, since unbinding
        // does not trigger onServiceDisconnected.
        service = null
        bound = false
        context.unbindService(this)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val proxy = binder as? IProxyService ?: return
        service = proxy
        callback.onServiceConnected(proxy)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        callback.onServiceDisconnected()
    }

    override fun onBindingDied(name: ComponentName?) {
        service = null
        callback.binderDied()
    }
}
