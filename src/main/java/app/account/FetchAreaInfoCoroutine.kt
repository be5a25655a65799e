package app.account

import org.json.JSONObject

internal class FetchAreaInfoCoroutine(private val name: String) {
    suspend fun invoke(): JSONObject {
        val url = getAbsoluteUrlAsync("area_info").await()
        // The cast throws ClassCastException if the logged value is not a String.
        val urlValue = logAndReturn(url, "Url") as String
        return sendRequest(urlValue, emptyMap(), name)
    }
}
