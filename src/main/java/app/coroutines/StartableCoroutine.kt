package app.coroutines

import app.coroutines2.CoroutineStarter
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class StartableCoroutine<T>(context: CoroutineContext, body: suspend CoroutineScope.() -> T) :
    AbstractCoroutine<T>(context, false) {
    /**
     * Created unintercepted and not started, so the body runs only once onStart launches it
     * cancellably.
     */
    private val continuation: Continuation<Unit> =
        body.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        CoroutineStarter.startCancellable(continuation, this)
    }
}
