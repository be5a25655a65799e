package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts this continuation through its interceptor; anything thrown while starting goes to caller
 * instead of propagating.
 */
public operator fun Continuation<Unit>.invoke(caller: Continuation<*>) =
        try {
            this.intercepted().resumeCancellableWith(Result.success(Unit), null)
        } catch (e: Throwable) {
            caller.resumeWithException(e)
        }

public fun <R, T> (suspend R.() -> T).startCancellable(
        receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // A throw during creation or dispatch is delivered to completion rather than to this
        // thread.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
                Result.success(Unit),
                onCancellation
        )
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
