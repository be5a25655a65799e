/*
 * Declares how a client of the bound proxy service reads its current state and profile name, and
 * how it subscribes and unsubscribes the callbacks that report later changes.
 */
package aidl

/**
 * What the bound proxy service exposes to the app: its state (2 connected, 4 stopped, in between
 * connecting 1 and stopping 3) and the callbacks that report each change.
 */
interface IProxyService {
    val state: Int
    val profileName: String?
    fun registerCallback(callback: ServiceCallbacks.Callback)
    fun unregisterCallback(callback: ServiceCallbacks.Callback)
}
