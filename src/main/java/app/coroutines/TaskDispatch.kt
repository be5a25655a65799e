package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object TaskDispatch {
    /**
     * Only a DispatchedContinuation whose cancellability matches resumeMode goes through its
     * dispatcher; any other case resumes directly.
     */
    fun <T> DispatchedTask<T>.dispatch(mode: Int) {
        val delegate = this.delegate
        // Mode 4 resumes in place without going through the dispatcher
        val isUndispatchedReuse = mode == 4
        if (!isUndispatchedReuse && delegate is DispatchedContinuation<*> &&
            isCancellableMode(mode) == isCancellableMode(resumeMode)
        ) {
            val dispatcher = delegate.dispatcher
            val context = delegate.context
            if (dispatcher.isDispatchNeeded(context)) {
                dispatcher.dispatch(context, this)
            } else {
                // No dispatch is needed, so the task runs on this thread's event loop instead of
                // resuming straight away.
                resumeInEventLoop(this)
            }
        } else {
            resumeWith(delegate, isUndispatchedReuse)
        }
    }

    /**
     * Modes 1 and 2 are cancellable, and only mode 2 is also reusable.
     */
    fun isCancellableMode(mode: Int): Boolean =
        mode == 1 || mode == 2

    fun isReusableMode(mode: Int): Boolean =
        mode == 2

    fun <T> DispatchedTask<T>.resumeWith(delegate: Continuation<T>, isUndispatchedReuse: Boolean) {
        val state = takeState()
        // An exceptional result, when present, wins over the successful one.
        val result = getExceptionalResult(state)?.let { Result.failure(it) } ?: Result.success(getSuccessfulResult(state))
        if (isUndispatchedReuse) {
            val dispatchedContinuation = delegate as DispatchedContinuation<T>
            val continuation = dispatchedContinuation.continuation
            val context = continuation.context
            val countOrElement = updateThreadContext(context, dispatchedContinuation.countOrElement)
            // A completion to clear is set up only when updating the context actually changed
            // thread elements.
            val undispatchedCompletion = if (countOrElement !== NO_THREAD_ELEMENTS) {
                updateUndispatchedCompletion(continuation, context, countOrElement)
            } else {
                null
            }
            try {
                dispatchedContinuation.continuation.resumeWith(result)
            } finally {
                // Restore when there is no undispatched completion, or when clearing it returns
                // true.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, countOrElement)
                }
            }
        } else {
            delegate.resumeWith(result)
        }
    }

    private fun resumeInEventLoop(task: DispatchedTask<*>) {
        val eventLoop = ThreadLocalEventLoop.getEventLoop()
        // An unconfined loop already running on this thread queues the task instead of resuming it
        // inside that loop.
        if (eventLoop.isUnconfinedLoopActive) {
            eventLoop.dispatchUnconfined(task)
            return
        }
        eventLoop.incrementUseCount(unconfined = true)
        try {
            task.resumeWith(task.delegate, isUndispatchedReuse = true)
            // Drain the unconfined tasks queued by this resume before the loop is released.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (t: Throwable) {
            // Any throwable goes to the task's fatal handler, and the use count is dropped either
            // way.
            task.handleFatalException(t, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
