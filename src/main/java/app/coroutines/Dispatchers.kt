package app.coroutines

import kotlinx.coroutines.internal.MainDispatcherLoader
import kotlinx.coroutines.scheduling.DefaultScheduler

object Dispatchers {
    fun getDefault(): CoroutineDispatcher =
        defaultDispatcherRef

    fun getMain(): MainCoroutineDispatcher =
        MainDispatcherLoader.dispatcher

    fun getIO(): CoroutineDispatcher =
        ioDispatcherRef

    /**
     * Both dispatchers are created once, when this object is initialised, so the getters always
     * return the same instances.
     */
    private val defaultDispatcherRef: CoroutineDispatcher =
        createDefaultDispatcher()

    private val unconfinedDispatcherRef: CoroutineDispatcher =
        Unconfined

    private val ioDispatcherRef: CoroutineDispatcher =
        DefaultScheduler.IO
}
