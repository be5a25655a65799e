/*
 * Checks every HTTP response for auth changes after the request has gone out. A 401 always throws
 * UnauthorizedException, and it first broadcasts errorCode 401 when SettingsStore accepts clearing
 * the sent token. On other responses, a non-empty Bearer token in the response header goes to
 * SettingsStore. When SettingsStore accepts the swap, the old and new tokens are attached to the
 * response's request as a SessionTokenHandoff tag.
 */
package app.account

import android.content.Intent
import app.account.TokenExtractor.extractToken
import app.settings.SettingsStore
import com.github.shadowsocks.App
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val requestToken = request.header("Authorization").extractToken()
        when (response.code) {
            401 -> {
                AppUtils.logError("E401 ${request.url} ${request.method}")
                // requestToken is "" for a missing or bare Bearer header and null for a malformed
                // one; the broadcast only follows a true return from updateOwnerIfMatch.
                if (requestToken != null && SettingsStore.updateOwnerIfMatch(requestToken, "")) {
                    with(Intent(NotificationConfig.channelId)) {
                        putExtra("errorCode", 401)
                        App.app.sendBroadcast(this)
                    }
                }
                // Reading the body here consumes it, so callers get its text only through the
                // exception.
                throw UnauthorizedException(response.body?.string())
            }
        }
        // takeIf turns the "" that extractToken returns for an absent header into null, so no swap
        // happens.
        val acceptedToken = response.header("Authorization").extractToken()?.takeIf(String::isNotEmpty)
        return if (acceptedToken != null && requestToken != null && SettingsStore.updateOwnerIfMatch(requestToken, acceptedToken)) {
            // Tag the returned response's request with the request and accepted tokens.
            response.newBuilder()
                .request(
                    request.newBuilder()
                        .tag(SessionTokenHandoff::class.java, SessionTokenHandoff(requestToken, acceptedToken))
                        .build()
                )
                .build()
        } else response
    }
}
