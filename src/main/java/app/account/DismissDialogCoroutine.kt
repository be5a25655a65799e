/*
 * Dismisses whatever dialog the shared reference holds when invoked, swallowing any exception.
 */
package app.account

import android.app.Dialog
import java.util.concurrent.atomic.AtomicReference

private class DismissDialogCoroutine(private val dialog: AtomicReference<Dialog>) {
    suspend fun invoke() {
        try {
            dialog.get().dismiss()
        } catch (ignored: Exception) {
        }
    }
}
