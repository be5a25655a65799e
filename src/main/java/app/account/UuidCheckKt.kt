/*
 * Accepts a positive Long or a UUID string. isValidPersistedToken also needs a non-blank
 * persistedToken.
 */
package app.account

import java.util.UUID

fun String?.isUuidOrNumeric(): Boolean {
    if (isNullOrBlank()) return false
    val numeric = toLongOrNull()
    // Zero and negative numbers fall through to the UUID check, which rejects them.
    if (numeric != null && numeric > 0L) return true
    // The round-trip comparison turns down lenient forms that fromString accepts but prints
    // differently.
    return runCatching { UUID.fromString(this).toString().equals(this, ignoreCase = true) }
        .getOrDefault(false)
}

fun String?.isValidPersistedToken(persistedToken: String): Boolean {
    return persistedToken.isNotBlank() && this.isUuidOrNumeric()
}
