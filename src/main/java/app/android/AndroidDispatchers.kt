/*
 * Builds the main-thread coroutine dispatcher on a Handler for the main Looper and asks for an
 * async Handler. createHandler reaches the async Handler by reflection. If any step throws,
 * runCatching leaves mainDispatcher null, so users must handle its absence.
 */
package app.android

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

object AndroidDispatchers {
    @Volatile
    private var choreographer: Choreographer? = null

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async) {
            // From API 28 the public static Handler.createAsync is called reflectively.
            if (Build.VERSION.SDK_INT >= 28) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    // Older releases try the hidden (Looper, Callback, boolean) constructor with
                    // async=true and fall back to a plain Handler if it is missing.
                    Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType).newInstance(looper, null, true)
                } catch (_: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }

    @JvmField
    val mainDispatcher: MainDispatcherBase? = runCatching {
        AndroidHandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()
}
