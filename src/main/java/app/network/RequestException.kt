package app.network

/**
 * A failed request to the API server, as the networking library reports it.
 */
typealias RequestException = com.androidnetworking.error.ANError
