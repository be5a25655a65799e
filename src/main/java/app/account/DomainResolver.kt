/*
 * Finds a reachable server base URL by pinging every candidate domain at once and caching the
 * first that answers. getServerHost returns cachedServerHost when set. Otherwise it launches one
 * IO coroutine per domain from getSwarmDomains, each calling pingHost. The first success completes
 * a shared CompletableDeferred and cancels the other pings. clearCachedServerHost empties the
 * cache so the next getServerHost probes again.
 */
package app.account

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

object DomainResolver {
    @JvmStatic
    var cachedServerHost: String? = null
    val mutex = Mutex()

    /**
     * True only when the request succeeds and its body equals "pong"; any thrown exception gives false.
     */
    private fun pingHost(url: String): Boolean {
        var result = false
        try {
            AppUtils.logInfo("尝试 PING: $url")
            val pingUrl = url + "ping"
            val request = AndroidNetworking.get(pingUrl)
            request.setOkHttpClient(buildHttpClient())
            val call = request.build()
            // Blocking call; getServerHost runs it on Dispatchers.IO.
            val response = call.executeForString()
            if (response.isSuccess) {
                result = response.result == "pong"
            }
        } catch (e: Exception) {
            // An unreachable host simply counts as a failed ping
        }
        return result
    }

    fun clearCachedServerHost() {
        cachedServerHost = null
    }

    suspend fun getServerHost(): String = coroutineScope {
        var host = cachedServerHost
        if (host == null) {
            val future = CompletableDeferred<String>()
            val supervisorJob = SupervisorJob()
            // Pings are children of supervisorJob rather than of the surrounding coroutineScope,
            // so one failing ping does not cancel its siblings and cancelling supervisorJob stops
            // only the pings.
            val scope = CoroutineScope(supervisorJob + Dispatchers.IO)
            val domains = getSwarmDomains()
            scope.run {
                // Ping all domains in parallel; the first one that answers wins
                val jobs = domains.map { domain ->
                    launch {
                        var domainUrl = "https://$domain/"
                        var success = pingHost(domainUrl)
                        // complete returns true only for the first caller, so exactly one
                        // successful ping saves its URL and cancels the others.
                        if (success && future.complete(domainUrl)) {
                            AppUtils.logInfo("tryPing succeeded: $domain, canceling others")
                            supervisorJob.cancel()
                        }
                    }
                }
                // Failed pings never complete the deferred, so if no domain answers, only this
                // 60-second timeout ends the wait.
                val result = withTimeoutOrNull(60000L) {
                    future.await()
                }
                // On failure the DNS cache and the saved DNS result preference are cleared and
                // ANError is thrown, leaving cachedServerHost null.
                if (result == null || result.isEmpty()) {
                    DnsCache.clear()
                    AppUtils.getDefaultPreferences().edit().putString("ALIYUN_DNS_PARSE_RESULT", "").apply()
                    throw ANError("Failed to ping any swarm domain")
                } else {
                    host = result
                    cachedServerHost = result
                    AppUtils.logInfo("saved server host $result")
                    host
                }
            }
        }
        // Non-null here, because host was either cached or set in the success branch, and the
        // failure branch throws.
        host!!
    }
}
