/*
 * Pairs a request's sent token with the token the server returned.
 */
package app.account

data class SessionTokenHandoff(
    val requestToken: String,
    val acceptedToken: String,
)
