/*
 * Sealed base for main-thread dispatchers that also implement Delay; invokeOnTimeout is pinned to
 * Delay's default, which subclasses may override.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.android

import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

sealed class MainDispatcherBase :
    MainCoroutineDispatcher(),
    Delay {
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        super<Delay>.invokeOnTimeout(timeMillis, block, context)
}
