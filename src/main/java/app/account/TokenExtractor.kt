/*
 * Pulls a bearer token out of an Authorization header value.
 */
package app.account

object TokenExtractor {
    fun String?.extractToken(): String? {
        val header = (this ?: "").trim()
        // "" means no token, while null means an unusable header: another scheme, or a token with
        // inner spaces.
        if (header.isEmpty() || header.equals("Bearer", ignoreCase = true)) return ""
        if (!header.startsWith("Bearer ", ignoreCase = true)) return null
        val token = header.substring(7).trim()
        return token.takeIf { it.none(Char::isWhitespace) }
    }
}
