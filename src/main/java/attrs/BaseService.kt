/*
 * Keeps one ProxyConnection per component in a shared weak map. The Interface's default methods
 * give each component the service callbacks and a state snapshot.
 */
package attrs

import aidl.IProxyService
import aidl.ServiceCallbacks
import aidl.ServiceData
import android.content.Context
import core.ProxyConnection
import java.util.WeakHashMap

object BaseService {
    /**
     * Weak keys let an entry go once its component is no longer referenced elsewhere.
     */
    private val connections = WeakHashMap<Interface, ProxyConnection>()

    /**
     * A component (a Context) that follows the proxy service: connection() binds it, its callback
     * gets every state change, and onServiceConnected(ServiceData) gets the state at bind time.
     */
    interface Interface : ProxyConnection.Callback {
        fun connection(): ProxyConnection = synchronized(connections) {
            // The component must itself be a Context, or this cast throws.
            connections.getOrPut(this) { ProxyConnection(this as Context, this) }
        }

        fun callback(): ServiceCallbacks.Callback
        fun onServiceConnected(service: ServiceData)
        fun isConnected(): Boolean = connection().service() != null
        override fun binderDied() {}
        override fun onServiceDisconnected() {}

        override fun onServiceConnected(service: IProxyService) {
            service.registerCallback(callback())
            onServiceConnected(ServiceData(service.state, service.profileName))
        }
    }
}
