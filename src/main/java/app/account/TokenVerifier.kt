/*
 * Accepts a token only if its SHA-256 digest, as lowercase hex, equals the stored uuid and the
 * login happened no more than 24 hours before now.
 */
package app.account

import java.security.MessageDigest

object TokenVerifier {
    fun sha256Hex(token: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(token.toByteArray(Charsets.UTF_8))
        return bytes.joinToString(separator = "") { HexByteFormatter.format(it) }
    }

    fun isTokenValid(
        uuid: String?,
        token: String,
        loginTimestampMillis: Long,
        now: Long = System.currentTimeMillis()
    ): Boolean {
        // A non-positive login timestamp is treated as never logged in.
        if (token.isBlank() || uuid != sha256Hex(token) || loginTimestampMillis <= 0L) {
            return false
        }
        // Valid for at most 24 hours after login.
        val diff = now - loginTimestampMillis
        // Both ends are inclusive: a login exactly 86,400,000 ms ago passes, and a timestamp later
        // than now gives a negative diff and fails.
        return diff in 0L..86_400_000L
    }

    private object HexByteFormatter {
        fun format(byte: Byte): CharSequence {
            // Masking to 0..255 prints negative bytes as two digits, so -1 gives "ff".
            return "%02x".format(byte.toInt() and 0xff)
        }
    }
}
