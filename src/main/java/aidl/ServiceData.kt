package aidl

/**
 * The proxy service's state when a client connects.
 */
data class ServiceData(val state: Int, val profileName: String?)
