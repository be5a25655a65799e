/*
 * Only groups the callback type: a client subclasses Callback, passes it to
 * IProxyService.registerCallback and removes it with unregisterCallback when it is done.
 */
package aidl

class ServiceCallbacks {
    /**
     * Called on the main thread by the proxy service for each change.
     */
    abstract class Callback {
        abstract fun stateChanged(state: Int, profileName: String?, message: String?)
        abstract fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long)
        abstract fun trafficPersisted(profileId: String)
    }
}
