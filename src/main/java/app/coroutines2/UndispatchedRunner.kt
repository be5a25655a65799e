@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines2

import app.coroutines.COMPLETING_RETRY
import app.coroutines.CompletedExceptionally
import app.coroutines.JobCancellationException
import app.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the block on the current thread up to its first suspension, with no dispatch.
 */
public fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Completion's thread context is installed only for the synchronous part and restored in
        // finally, even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    // Any other value means the block finished without suspending, so completion is resumed here.
    // Otherwise the coroutine resumes it later.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(value as T)
    }
}
/**
 * Returns the block's value directly, or COROUTINE_SUSPENDED if the block suspended or completion
 * must wait.
 */
fun <T, R> ScopeCoroutine<T>.callUndispatched(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) { CompletedExceptionally(e) }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Completion did not finish here, so the caller suspends and gets the outcome later.
    if (state === COMPLETING_RETRY) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return unboxState(state)
}
/**
 * Like callUndispatched, but this scope's own cancellation is replaced by the block's own outcome.
 */
fun <T, R> ScopeCoroutine<T>.callUndispatchedChecked(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_RETRY) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Check if this original exception was this coroutine's cancellation.
        if (cause is JobCancellationException && cause.job === this) {
            // Own cancellation: rethrow the block's failure, otherwise return its result.
            if (result is CompletedExceptionally) throw result.cause
            return result
        } else {
            throw cause
        }
    }
    return unboxState(state)
}
