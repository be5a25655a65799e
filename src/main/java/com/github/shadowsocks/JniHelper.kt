/*
 * Converts an address string to its byte form, matching IPv4 by pattern and giving only text with
 * a colon to InetAddress.
 */
package com.github.shadowsocks

import java.net.InetAddress

object JniHelper {
    private val ipv4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")

    /** The raw bytes of an IPv4 or IPv6 literal, or null for anything else; never looks a name up. */
    @JvmStatic
    fun parseNumericAddress(address: String): ByteArray? = when {
        ipv4.matches(address) -> address.split('.').map { it.toInt() }
            .takeIf { parts -> parts.all { it <= 255 } }?.map { it.toByte() }?.toByteArray()
        ':' in address -> runCatching { InetAddress.getByName(address).address }.getOrNull()
        else -> null
    }
}
