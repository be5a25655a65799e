/*
 * Runs coroutines by posting them to an Android Handler and implements delay and timeouts with
 * postDelayed. Each default instance eagerly builds one immediate twin on the same handler, which
 * runs blocks inline when already on the handler's looper. Both twins compare equal because
 * equality uses handler identity. Pending delayed work is removed from the handler queue when it
 * is disposed or cancelled.
 */
@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package app.android

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

class AndroidHandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : MainDispatcherBase() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * On an immediate instance this points to itself, so its own immediate property builds no
     * further twin.
     */
    @Volatile
    private var _immediate: AndroidHandlerDispatcher? = if (invokeImmediately) this else null

    /**
     * Built at construction; the twin has invokeImmediately true, so it does not recurse.
     */
    override val immediate: AndroidHandlerDispatcher =
        _immediate ?: AndroidHandlerDispatcher(handler, name, true).also { _immediate = it }

    /**
     * E.g. the immediate twin on the main thread with a main-looper handler returns false, and the
     * block runs without a post.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun equals(other: Any?): Boolean =
        other is AndroidHandlerDispatcher && other.handler === handler

    override fun hashCode(): Int =
        System.identityHashCode(handler)

    /**
     * Without an internal name, e.g. name "ui" on the immediate twin gives "ui.immediate".
     */
    override fun toString(): String = toStringInternalImpl()
        ?: (name ?: handler.toString()).let { if (invokeImmediately) it + ".immediate" else it }

    override fun invokeOnTimeout(
        timeMillis: Long,
        block: Runnable,
        context: CoroutineContext
    ): DisposableHandle {
        // Delays above this cap are clamped to it before posting.
        handler.postDelayed(block, timeMillis.coerceAtMost(4611686018427387903L))
        return DisposableHandle {
            handler.removeCallbacks(block)
        }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = ResumeRunnable(continuation, this)
        handler.postDelayed(block, timeMillis.coerceAtMost(4611686018427387903L))
        // Cancelling before the delay ends removes the pending runnable, so the continuation is
        // never resumed.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    private class ResumeRunnable(
        private val continuation: CancellableContinuation<Unit>,
        private val dispatcher: AndroidHandlerDispatcher
    ) : Runnable {

        override fun run() {
            // with supplies the continuation as the receiver that resumeUndispatched needs; the
            // resume runs on the handler thread without another post.
            with(continuation) { dispatcher.resumeUndispatched(Unit) }
        }
    }
}
