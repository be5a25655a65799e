/*
 * Hosts the change-password form, with the layout data-bound to a ChangePasswordViewModel that
 * holds the typed password. The submit button checks the input locally before asking the view
 * model to change the password. The view model's result LiveData is observed, and a message from
 * it shows a toast and closes the screen. The binding exists only between onCreate and onDestroy.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.account.AppUtils
import app.account.PasswordChecker
import app.account.clickWithTrigger
import app.attrs.BaseDialogFragment
import app.data.Resource
import app.ui.binding.ChangePasswordBinding
import app.viewmodel.ChangePasswordViewModel
import com.swarm.android.R

class ChangePasswordActivity : BaseDialogFragment() {
    private lateinit var viewModel: ChangePasswordViewModel
    private var binding: ChangePasswordBinding? = null
    /**
     * Unwraps the nullable binding, which is set only from onCreate until onDestroy clears it; a
     * call outside that window throws on the !!.
     */
    private fun getBinding(): ChangePasswordBinding {
        return binding!!
    }

    private fun setupToolbar() {
        AppUtils.setPaddingByRatio(this, findViewById(R.id.content), 0.25f)
        getBinding().toolbarBase.toolbar.setPadding(
            0,
            AppUtils.getStatusBarHeight(this),
            0,
            0
        )
        getBinding().toolbarBase.toolbar.title = ""
        setSupportActionBar(getBinding().toolbarBase.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        supportActionBar?.title = ""
        getBinding().toolbarBase.toolbar.findViewById<TextView>(R.id.toolbar_title).text =
            ""
        getBinding().toolbarBase.toolbar.setNavigationOnClickListener { view ->
            onBackNavigationClick(
                view
            )
        }
    }

    private fun onBackNavigationClick(view: View) {
        finish()
    }

    /**
     * A message delivered through the resource's onMessage callback counts as completion: it is
     * shown as a toast with a done icon, and then the activity finishes.
     */
    private fun observeEvents(resource: Resource) {
        resource.handle(object : Callback() {
            override fun onMessage(msg: String) {
                AppUtils.showToast(
                    this@ChangePasswordActivity,
                    msg,
                    R.drawable.ic_done_white_48dp
                )
                finish()
            }
        })
    }

    /**
     * Both checks always run, so both fields show their errors together. For example, a valid
     * password with a different confirmation clears the password error, sets the mismatch error
     * and returns without calling changePassword.
     */
    fun submitPasswordChange() {
        AppUtils.hideKeyboard(this)
        // The password comes from the view model, but the confirmation is read straight from the
        // view; a null password is treated as empty.
        val password = viewModel.password.value ?: ""
        val confirmation = getBinding().confirmInput.text.toString()
        var isVerified = true
        if (!PasswordChecker.getInstance().check(password)) {
            getBinding().passwordInput.error = getString(R.string.incorrect_password)
            isVerified = false
        } else {
            getBinding().passwordInput.error = null
        }
        if (confirmation != password) {
            getBinding().confirmInput.error = getString(R.string.dismatch_passwords)
            isVerified = false
        } else {
            getBinding().confirmInput.error = null
        }
        if (!isVerified) {
            return
        }
        viewModel.changePassword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned first because every later step reaches views through
        // getBinding. Setting the lifecycle owner lets the layout's LiveData bindings update.
        binding = DataBindingUtil.setContentView(this, R.layout.layout_change_password)
        viewModel = ViewModelProvider(this).get(ChangePasswordViewModel::class.java)
        getBinding().viewModel = viewModel
        getBinding().setLifecycleOwner(this)
        setupToolbar()
        getBinding().submitButton.clickWithTrigger { submitPasswordChange() }
        viewModel.result.observe(this, Observer { res: Resource? ->
            observeEvents(
                res!!
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
