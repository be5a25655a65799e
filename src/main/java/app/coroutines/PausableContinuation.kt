package app.coroutines

/**
 * Offering a value completes this deferred through tryResume.
 */
internal class PausableContinuation<T>(parent: Job?) : ContinuationBase(true), CompletableDeferred<T> {
    override fun tryOffer(value: T): Boolean =
        tryResume(value)

    /**
     * Always reports active, whatever its completion state.
     */
    override val isActive: Boolean
        get() = true

    override suspend fun awaitResult(): T =
        awaitImpl()

    init {
        initParentJob(parent)
    }
}
