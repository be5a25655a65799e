/*
 * Runs the password-recovery form through a FindPasswordViewModel bound to the layout, which holds
 * the password, its confirmation and a countdown timer. The activity sends verification codes and
 * submits the reset through that view model. Its message LiveData is shown as toasts, and a
 * message arriving through the result resource closes the screen. onDestroy cancels the timer and
 * drops the binding.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.account.AppUtils
import app.account.PasswordChecker
import app.account.clickWithTrigger
import app.attrs.BaseDialogFragment
import app.data.Resource
import app.ui.binding.EditFormBinding
import app.viewmodel.FindPasswordViewModel
import com.swarm.android.R
import org.json.JSONException

class FindPasswordActivity : BaseDialogFragment() {
    private var binding: EditFormBinding? = null
    private lateinit var viewModel: FindPasswordViewModel
    private fun setupToolbar() {
        binding?.toolbar?.toolbar?.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding?.toolbar?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        binding?.toolbar?.toolbar?.setNavigationOnClickListener { view ->
            onBackNavigationClick(view)
        }
    }

    private fun onBackNavigationClick(view: View) {
        finish()
    }

    /**
     * Both observers are tied to this activity's lifecycle, so they stop delivering once it is
     * destroyed.
     */
    private fun observeViewModel() {
        viewModel.result.observe(this) { res: Resource ->
            observeEvents(
                res
            )
        }
        viewModel.message.observe(this) { message: String ->
            showToast(
                message
            )
        }
    }

    private fun observeEvents(resource: Resource) {
        resource.handle(object : Callback() {
            override fun onMessage(msg: String) {
                finish()
            }
        })
    }

    private fun showToast(message: String) {
        AppUtils.showToast(this, message, 0)
    }

    /**
     * Tapping actionText hides the keyboard and asks the view model to send a code; sendfdCode
     * does the same for callers that pass a View.
     */
    private fun setupCountdownButton() {
        binding!!.actionText.clickWithTrigger {
            AppUtils.hideKeyboard(this)
            viewModel.sendCode()
        }
    }

    /**
     * Checks the form before requesting the reset. Both checks always run, so both fields can show
     * errors at once, and findPassword is called only if the password passes PasswordChecker and
     * equals the confirmation. Unlike the change-password screen, both values are compared from
     * the view model, and two null values compare equal and pass the match check.
     */
    @Throws(JSONException::class)
    fun findPasswordBtn(view: View) {
        AppUtils.hideKeyboard(this)
        val password = viewModel?.password!!.value ?: ""
        val passwordInput = binding?.passwordInput
        val confirmInput = binding?.confirmInput
        var isVerified = true
        if (!PasswordChecker.getInstance().check(password)) {
            passwordInput?.error = getString(R.string.incorrect_password)
            isVerified = false
        } else {
            passwordInput?.error = null
        }
        if (viewModel?.password!!.value != viewModel?.passwordConfirmation!!.value) {
            confirmInput?.error = getString(R.string.dismatch_passwords)
            isVerified = false
        } else {
            confirmInput?.error = null
        }
        if (!isVerified) {
            return
        }
        viewModel?.findPassword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_find_password)
        viewModel = ViewModelProvider(this).get(FindPasswordViewModel::class.java)
        binding?.viewModel = viewModel
        binding?.setLifecycleOwner(this)
        setupToolbar()
        observeViewModel()
        setupCountdownButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled before the binding is dropped, so the timer stops together
        // with the screen.
        viewModel?.countDownTimer?.cancel()
        binding = null
    }

    fun sendfdCode(view: View) {
        AppUtils.hideKeyboard(this)
        viewModel!!.sendCode()
    }
}
