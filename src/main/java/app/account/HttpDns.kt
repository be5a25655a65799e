/*
 * Gives OkHttp a Dns that answers from DnsCache and asks the system resolver only when the host
 * has no entry younger than the TTL. All three cache methods lock the same DnsCache object.
 */
package app.account

import okhttp3.Dns
import java.net.InetAddress

/**
 * Resolves the API hosts for OkHttp through the system resolver and keeps the answers in
 * [DnsCache], which a failed ping round clears.
 */
class HttpDns private constructor() : Dns {
    /**
     * A failing system lookup throws before anything is cached. Two threads that miss together may
     * both look up, and the later put wins.
     */
    override fun lookup(hostname: String): List<InetAddress> =
        DnsCache.get(hostname) ?: Dns.SYSTEM.lookup(hostname).also { DnsCache.put(hostname, it) }

    companion object {
        private val instance = HttpDns()

        @JvmStatic
        fun getInstance(): HttpDns = instance
    }
}

object DnsCache {
    // An answer is reused for 10 minutes.
    private const val TTL_MS = 600_000L
    private val entries = HashMap<String, Pair<List<InetAddress>, Long>>()

    /**
     * For example, an answer stored at t is still returned at t+599999 ms and is null from
     * t+600000. Expired entries stay in the map until the next put for that host.
     */
    @Synchronized
    fun get(host: String): List<InetAddress>? =
        entries[host]?.takeIf { System.currentTimeMillis() - it.second < TTL_MS }?.first

    @Synchronized
    fun put(host: String, addresses: List<InetAddress>) {
        entries[host] = addresses to System.currentTimeMillis()
    }

    @Synchronized
    fun clear() = entries.clear()
}
