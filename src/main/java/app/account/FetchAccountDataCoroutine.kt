/*
 * Resolves the absolute "account" URL, logs it, then sends a request with no parameters under the
 * given name and returns its JSON.
 */
package app.account

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class FetchAccountDataCoroutine(
    private val name: String,
    private val result: Ref.ObjectRef<String?>
) {
    suspend fun invoke(): JSONObject {
        val url = getAbsoluteUrlAsync("account").await()
        val urlValue = url.logAndReturn("Url")
        val resultSetter = ResultStringSetter()
        return sendRequest(urlValue, emptyMap(), name, resultSetter)
    }

    /**
     * Any string sendRequest passes to this setter is written into the shared ref, where the
     * caller holding it can read it.
     */
    private inner class ResultStringSetter : (String) -> Unit {
        override fun invoke(item: String) {
            result.element = item
        }
    }
}
