/*
 * Resolves and logs the absolute "area_info" URL, then returns the JSON from a parameterless
 * request.
 */
package app.account

import org.json.JSONObject

internal class FetchAreaInfoCoroutine(private val name: String) {
    suspend fun invoke(): JSONObject {
        val url = getAbsoluteUrlAsync("area_info").await()
        val urlValue = url.logAndReturn("Url")
        return sendRequest(urlValue, emptyMap(), name)
    }
}
