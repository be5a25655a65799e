package app.coroutines

/**
 * Each call creates a new PausableContinuation bound to the given parent, if any.
 */
fun <T> completableDeferred(parent: Job? = null): CompletableDeferred<T> =
    PausableContinuation(parent)
