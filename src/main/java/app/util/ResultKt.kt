/*
 * Creates Failure values and rethrows a Failure's exception; successes pass unchanged.
 */
package app.util

internal fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)

internal fun Any?.throwOnFailure() {
    if (this is Result.Failure) throw exception
}
