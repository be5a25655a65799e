/*
 * Holds string constants naming proxy types; proxyType is the public one.
 */
package app.account

object ProxyTypes {
    private val ss = "SS"

    val proxyType = "PROXY"
}
