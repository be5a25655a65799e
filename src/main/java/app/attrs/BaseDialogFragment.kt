/*
 * Gives activities a shared progress dialog driven by Resource callbacks. The inner Callback
 * creates the dialog on first start and shows it, and dismisses it on success. On error or failure
 * it shows the message as a toast, and onDestroy dismisses any dialog still showing.
 */
package app.attrs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.account.AppUtils
import app.account.createProgressDialog
import app.data.Resource

open class BaseDialogFragment : AppCompatActivity() {
    /**
     * Created lazily by ensureDialog, then reused for every later request in this activity.
     */
    private var dialog: Dialog? = null

    abstract inner class Callback : Resource.Callback {
        override fun onStart() {
            ensureDialog()
            showDialog()
        }


        override fun onSuccess(msg: String) {
            dismissDialog()
        }

        override fun onError(msg: String) {
            AppUtils.showToast(this@BaseDialogFragment, msg, 0)
        }

        override fun onFailure(msg: String) {
            AppUtils.showToast(this@BaseDialogFragment, msg, 0)
        }
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    fun ensureDialog() {
        // Keeps an existing dialog, so repeated onStart calls do not stack new dialogs.
        dialog = if (dialog == null) {
            createProgressDialog(this)
        } else {
            dialog
        }
    }

    fun showDialog() {
        // The isShowing check makes repeated show calls harmless.
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    protected override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }
}
