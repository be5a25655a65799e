/*
 * Small helpers for the account code: iterating a SortedList, wrapping a lambda as a
 * BroadcastReceiver, parsing numeric IP literals through JniHelper, bounding port strings, and
 * starting threads that report crashes to the app. The two address helpers share one rule: a
 * string counts as numeric only when JniHelper returns raw bytes for it.
 */
package app.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.SortedList
import com.github.shadowsocks.App
import com.github.shadowsocks.JniHelper
import java.net.InetAddress
import kotlin.concurrent.thread

fun <T> SortedList<T>.asIterable(): Iterable<T> = PagingIterable(this)

fun createBroadcastReceiver(callback: (Context, Intent) -> Unit): BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        callback.invoke(context, intent)
    }
}

fun String.isNumericAddress(): Boolean = JniHelper.parseNumericAddress(this) != null

fun String.parseNumericAddress(): InetAddress? {
    val raw = JniHelper.parseNumericAddress(this)
    // getByAddress keeps the original string as the host name and does no DNS lookup.
    return raw?.let { InetAddress.getByAddress(this, it) }
}

// Falls back to the default when the value is missing, not a number or outside min..65535.
fun String?.parsePort(default: Int, min: Int = 1025): Int {
    // With min 1025, "8080" gives 8080, while "80", "70000", "abc" and null all give the default.
    val value = this?.toIntOrNull() ?: default
    return if (value < min || value > 0xFFFF) default else value
}

fun startThread(
    name: String? = null,
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    // The thread is created unstarted so the handler is in place before the block can run; with
    // start false the caller must start it.
    val thread = thread(false, isDaemon, contextClassLoader, name, priority, block)
    val app = App.app
    thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e -> app.onUncaughtException(t, e) }
    if (start) thread.start()
    return thread
}
