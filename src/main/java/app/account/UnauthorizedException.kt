/*
 * Signals an unauthorized case; message returns the constructor argument, null by default, rather
 * than the superclass text.
 */
package app.account

class UnauthorizedException(override val message: String? = null) : Exception("Unauthorized")
