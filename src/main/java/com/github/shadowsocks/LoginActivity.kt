/*
 * Runs the login and sign-up screen. A LoginViewModel bound to the layout holds the form fields
 * and the mode flags, and password login goes through viewModel.login(), whose result LiveData is
 * passed to loadAccountProfile. SMS codes are requested only after the captcha dialog reports
 * success. Sign-up and password setting run in GlobalScope coroutines on the main dispatcher, and
 * after each response they require SettingsStore.accountOwner to equal the owner value captured
 * during the request and Global to hold a snapshot for the account before saving credentials.
 * Every success path ends in routeAfterLogin, which checks the owner and snapshot again before
 * opening MainActivity.
 */
package com.github.shadowsocks

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.account.*
import app.account.AppUtils.createNewTaskIntent
import app.account.AppUtils.getStatusBarHeight
import app.account.AppUtils.hideKeyboard
import app.account.AppUtils.showToast
import app.attrs.BaseDialogFragment
import app.captcha.CaptchaDialog
import app.data.Resource
import app.network.RequestException
import app.settings.SettingsStore
import app.ui.binding.AccountEditBinding
import app.viewmodel.LoginViewModel
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.swarm.android.R
import io.sentry.Sentry
import io.sentry.event.UserBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : BaseDialogFragment() {
    /**
     * Set in onCreate and cleared in onDestroy, so most later reads use safe calls.
     */
    private var binding: AccountEditBinding? = null
    private lateinit var viewModel: LoginViewModel


    private lateinit var captchaDialog: CaptchaDialog

    /**
     * Filled by loadAccountProfile from the login response id, or by submitSignup once the new
     * account has been verified; validateAndSetPassword does nothing while it is null, and
     * routeAfterLogin looks up the snapshot with it.
     */
    private var accountId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.layout_login)
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        captchaDialog = CaptchaDialog(this)
        binding?.viewModel = viewModel
        binding?.lifecycleOwner = this

        setupToolbar()
        // Password mode is the default each time the screen is created; selectSmsLogin,
        // selectPasswordLogin and backToLoginClick switch it afterwards.
        viewModel.passwordLogin.value = true

        viewModel.result.observe(this) { resorce ->
            loadAccountProfile(resorce)
        }

        // Only result code 0 leads to an SMS request; any other code is dropped without a message,
        // so the user has to tap send again.
        captchaDialog.setResultListener(object : CaptchaDialog.CaptchaResultListener {
            override fun onResult(code: Int, randStr: String, ticket: String) {

                if (code == 0) {
                     sendSmsCode(randStr, ticket)
                }

            }

        })

        // Runs after the binding and view model are wired, so stored values overwrite whatever the
        // view model started with.
        prefillCredentials()


    }

    fun selectPasswordLogin(view: View) {
        viewModel.passwordLogin.value = true
    }

    fun selectSmsLogin(view: View) {
        viewModel.passwordLogin.value = false
    }

    /**
     * No SMS is sent here; sendSmsCode runs only from the captcha result listener registered in
     * onCreate, using the randStr and ticket it returns.
     */
    fun sendLoginCode(view: View) {
       captchaDialog.show()
    captchaDialog.loadCaptcha()
    }

    /**
     * Empty stored values are skipped, so they never blank out a field. A saved login fills both
     * the login email and the sign-up email.
     */
    private fun prefillCredentials() {
        val login = SettingsStore.login
        val password = SettingsStore.password
        if (login.isNotEmpty()) {
            viewModel.email.value = login
            viewModel.signUpEmail.value = login
        }


        if (password.isNotEmpty()) {
            viewModel.password.value = password
        }
    }

    /**
     * The body is parsed as JSON, and a parse failure leaves loginData null, so the id check fails
     * and a toast is shown. For example, a response with "initial_password_set": false opens the
     * password dialog, while a response without that key takes the default true and goes straight
     * to routeAfterLogin.
     */
    private fun loadAccountProfile(resorce: Resource) {
        resorce.onSuccess {
            val loginData = runCatching { JSONObject(it) }.getOrNull()
            // The id must pass isValidPersistedToken against the stored account owner, and Global
            // must already hold a snapshot for that id.
            if (!loginData?.optString("id").isValidPersistedToken(SettingsStore.accountOwner) || Global.currentAccountSnapshot(loginData?.optString("id")) == null) {
            val string = getString(R.string.unknown_error, getString(R.string.login))
                showToast(this, string, Toast.LENGTH_SHORT)
                return@onSuccess
            }
            val data = loginData ?: return@onSuccess
            accountId = data.optString("id")
            val initialPasswordSet = data.optBoolean("initial_password_set", true)
            promptPasswordSetup(initialPasswordSet)
        }
    }

    fun findPwdBtn(view: View) {
        val intent = Intent(this, FindPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * The keyboard is hidden first; the outcome arrives later through the viewModel.result
     * observer set up in onCreate.
     */
    fun login(view: View) {
        hideKeyboard(this)
        viewModel.login()
    }

    /**
     * The submitting flag switches the screen into sign-up mode, and submitPrimaryAction branches
     * on it; backToLoginClick clears it and returns to password mode.
     */
    fun signupClick(view: View) {
        viewModel.submitting.value = true
    }

    fun backToLoginClick(view: View) {
        viewModel.submitting.value = false
        viewModel.passwordLogin.value = true
    }

    fun submitPrimaryAction(view: View) {
        hideKeyboard(this)
        // Comparing with true treats a null flag as login mode.
        if (viewModel.submitting.value == true) {
            submitSignup()
        } else {
            viewModel.login()
        }
    }

    /**
     * Every field is trimmed and null becomes empty. The checks run in order, and the first
     * failure shows a toast and returns without sending anything.
     */
    private fun submitSignup() {
        val emailOrMobile = viewModel.signUpEmail.value?.trim().orEmpty()
        val code = viewModel.signUpCode.value?.trim().orEmpty()
        val password = viewModel.signUpPassword.value?.trim().orEmpty()
        val passwordConfirmation = viewModel.signUpPasswordConfirmation.value?.trim().orEmpty()
        val referrerShortId = viewModel.referrerCode.value?.trim().orEmpty()

        if (emailOrMobile.isEmpty()) {
            showToast(this, "请输入邮箱", Toast.LENGTH_SHORT)
            return
        }
        // Only text matching Patterns.EMAIL_ADDRESS passes, so a phone number is rejected here
        // even though it is sent under the email_or_mobile key.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailOrMobile).matches()) {
            showToast(this, "请输入正确的邮箱", Toast.LENGTH_SHORT)
            return
        }
        if (code.isEmpty()) {
            showToast(this, "请输入验证码", Toast.LENGTH_SHORT)
            return
        }
        if (password.isEmpty()) {
            showToast(this, "请输入密码", Toast.LENGTH_SHORT)
            return
        }
        if (passwordConfirmation.isEmpty()) {
            showToast(this, "请确认密码", Toast.LENGTH_SHORT)
            return
        }
        // The comparison runs on trimmed values, so "abc " and "abc" count as equal.
        if (password != passwordConfirmation) {
            val string = getString(R.string.dismatch_passwords)
            showToast(this, string, Toast.LENGTH_SHORT)
            return
        }

        // The fields go inside a "user" object, and referrer_short_id is left out entirely when
        // the referrer code is blank.
        val user = JSONObject().apply {
            put("email_or_mobile", emailOrMobile)
            put("code", code)
            put("password", password)
            put("password_confirmation", passwordConfirmation)
            if (referrerShortId.isNotEmpty()) {
                put("referrer_short_id", referrerShortId)
            }
        }
        val data = JSONObject().apply {
            put("user", user)
        }

        // The owner is cleared before the request. The later checks pass only if
        // SettingsStore.accountOwner has since become equal to nextOwner, and routeAfterLogin
        // refuses an empty owner.
        SettingsStore.accountOwner = ""

        GlobalScope.launch(Dispatchers.Main) {
            try {
                var nextOwner = ""
                var verifiedAccountId: String? = null
                var verifiedAccountDetails: Notification? = null
                // A null result from withProcessBar ends the coroutine without a message.
                val result = withProcessBar(force = true) {
                    val url = getAbsoluteUrlAsync("users").await()

                    // postJson's callback supplies the owner value kept in nextOwner, and
                    // fetchAccountData may replace it through its own callback. A response that is
                    // not ok is returned unchanged for the error toast, while any failed check
                    // throws RequestException, which the catch below turns into the sign-up
                    // failure toast.
                    postJson(url, data) { nextOwner = it }.also { response ->
                        if (!response.optBoolean("ok")) return@withProcessBar response
                        val self = response.optJSONObject("self")
                        verifiedAccountId = self?.optString("id")
                        if (!verifiedAccountId.isValidPersistedToken(nextOwner)) {
                            throw RequestException("Invalid signup session")
                        }
                        verifiedAccountDetails = fetchAccountData(true, verifiedAccountId, nextOwner) { nextToken ->
                            nextOwner = nextToken
                        } ?: throw RequestException("Account snapshot unavailable")
                        if (SettingsStore.accountOwner != nextOwner || Global.currentAccountSnapshot(verifiedAccountId) == null) {
                            throw RequestException("Session changed")
                        }
                    }
                } ?: return@launch

                if (!result.optBoolean("ok")) {
                    val message = result.optString("message")
                    showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                    return@launch
                }

                // The checks are repeated after withProcessBar returns, and a failure here ends
                // without any toast.
                if (verifiedAccountDetails == null || !verifiedAccountId.isValidPersistedToken(nextOwner)) {
                    return@launch
                }
                if (SettingsStore.accountOwner != nextOwner || Global.currentAccountSnapshot(verifiedAccountId) == null) {
                    return@launch
                }
                // runIfOwner receives the SHA-256 hex of nextOwner. Credentials and accountId are
                // saved only inside the block, and a false return stops before the success toast
                // and navigation.
                val persisted = SettingsStore.runIfOwner(TokenVerifier.sha256Hex(nextOwner)) {
                    SettingsStore.login = emailOrMobile
                    SettingsStore.password = password
                    accountId = verifiedAccountId
                }
                if (!persisted) return@launch

                val message = result.optString("message", "注册成功")
                showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                routeAfterLogin()
            } catch (e: RequestException) {
                showToast(this@LoginActivity, "注册失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Applies the same email checks as submitSignup. Only an ok response starts the view model's
     * countdown, and any server message, or the built-in default, is shown as a toast.
     */
    fun sendSignupCode(view: View) {
        val email = viewModel.signUpEmail.value?.trim().orEmpty()
        if (email.isEmpty()) {
            showToast(this, "请输入邮箱", Toast.LENGTH_SHORT)
            return
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast(this, "请输入正确的邮箱", Toast.LENGTH_SHORT)
            return
        }

        val data = JSONObject().apply {
            put("email", email)
        }

        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = withProgressBar {
                    val url = getAbsoluteUrlAsync("users/send_signup_code_email").await()
                    postJson(url, data)
                } ?: return@launch

                if (result.optBoolean("ok")) {
                    viewModel.startCountdown()
                    val message = result.optString("message", "发送成功")
                    showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                } else {
                    val message = result.optString("message")
                    showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                }

            } catch (e: RequestException) {
                showToast(this@LoginActivity, "验证码发送失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * The phone is read from the input when the captcha result arrives and is posted together with
     * the captcha's randstr and ticket.
     */
    private fun sendSmsCode(randStr: String, ticket : String) {
        var phone = binding!!.phoneInput.text.toString().trim()

        val data = JSONObject()
        data.put("mobile", phone)
        data.put("randstr",randStr)
        data.put("ticket", ticket)

        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = withProgressBar {
                    val url = getAbsoluteUrlAsync("users/send_mobile_login_code").await()
                    postJson(url, data)
                } ?: return@launch

                if (result.optBoolean("ok")) {

                    // The phone number becomes the Sentry user name, so later Sentry events carry
                    // it.
                    Sentry.setUser(UserBuilder().setUsername(phone).build())

                    // The send button stays disabled until the timer finishes.
                    viewModel.smsCodeEnabled.value = false
                    // Three-minute cooldown before another code can be requested
                    val timer = object: CountDownTimer(180000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division drops the fraction, so 179500 ms left shows "179s".
                            viewModel.smsCodeButtonText.value = "${millisUntilFinished / 1000}s"
                        }

                        override fun onFinish() {
                            // The label is read through App.app rather than this activity.
                            viewModel.smsCodeButtonText.value = App.app.getString(R.string.send)
                            viewModel.smsCodeEnabled.value = true
                        }
                    }
                    timer.start()
                } else {
                    val message = result.optString("message")
                    showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                }


            } catch (e: RequestException) {
           val string = getString(R.string.unknown_error, getString(R.string.login))
                showToast(this@LoginActivity, string, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Runs on the main dispatcher so the dialog or navigation happens on the UI thread. Only an
     * explicit false opens the password dialog; any other value routes onward at once.
     */
    fun promptPasswordSetup(initialPasswordSet: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            if (!initialPasswordSet) {
                showSetPasswordDialog()
            } else {
                routeAfterLogin()
            }
        }
    }

    private fun showSetPasswordDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_set_password, null)
        val passwordEdit = view.findViewById<EditText>(R.id.etPassword)
        val confirmEdit = view.findViewById<EditText>(R.id.etConfirmPassword)

        lateinit var dialog: AlertDialog

        // The dialog cannot be cancelled, so it closes only through its buttons. The positive
        // listener is null here because getButton returns the button only once the dialog is
        // shown.
        dialog = AlertDialog.Builder(this)
            .setTitle("设置密码")
            .setView(view)
            .setPositiveButton("确认", null)
            .setNegativeButton("稍后再说", ::onSkipPasswordSet)
            .setCancelable(false)
            .create()

        // The positive button is rebound so the dialog stays open on invalid input
        dialog.setOnShowListener {
            bindPasswordConfirm(dialog, passwordEdit, confirmEdit)
        }

        dialog.show()
    }

    private fun bindPasswordConfirm(
        dialog: AlertDialog,
        passwordEdit: EditText,
        confirmEdit: EditText
    ) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            validateAndSetPassword(dialog, passwordEdit, confirmEdit)
        }
    }

    /**
     * Both arguments are ignored; the negative button closes the dialog itself and the user
     * continues without a password.
     */
    private fun onSkipPasswordSet(dialog: DialogInterface, which: Int) {
        routeAfterLogin()
    }

    /**
     * Empty or mismatched input shows a toast and leaves the dialog open. A valid pair is sent
     * with PUT to users/password and goes through the same owner and snapshot checks as sign-up.
     */
    private fun validateAndSetPassword(
        dialog: AlertDialog,
        passwordEdit: EditText,
        confirmEdit: EditText
    ) {
        val password = passwordEdit.text.toString().trim()
        val confirmPassword = confirmEdit.text.toString().trim()

        if (password.isEmpty() || confirmPassword.isEmpty()) {
            showToast(this, "密码不能为空", Toast.LENGTH_SHORT)
            return
        }

        if (password != confirmPassword) {
            showToast(this, "两次输入的密码不一致", Toast.LENGTH_SHORT)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val data = JSONObject().apply {
                put("password", password)
            }

            try {
                val accountKey = accountId ?: return@launch
                var nextOwner = ""
                val result = withProcessBar(force = true) {
                    val url = getAbsoluteUrlAsync("users/password").await().logAndReturn("Url")
                    putJson(url, data) { nextOwner = it }.also { response ->
                        if (!response.optBoolean("ok")) return@withProcessBar response
                        val details = fetchAccountData(true, accountKey, nextOwner) { nextToken ->
                            nextOwner = nextToken
                        }
                        if (details == null || SettingsStore.accountOwner != nextOwner || Global.currentAccountSnapshot(accountKey) == null) {
                            throw RequestException("Session changed")
                        }
                    }
                } ?: return@launch

                // getBoolean throws when "ok" is missing, and the catch below reports that as a
                // failed password set.
                if (!result.getBoolean("ok")) {
                    val message = result.optString("message")
                    showToast(this@LoginActivity, message, Toast.LENGTH_SHORT)
                    return@launch
                }

                showToast(this@LoginActivity, "密码设置成功", Toast.LENGTH_SHORT)
                // The success toast has already been shown. The phone from the SMS field and the
                // new password are stored only when non-empty and different from what is saved. If
                // runIfOwner returns false or the snapshot is gone, the coroutine stops and the
                // dialog stays open.
                val phone = binding?.phoneInput?.text?.toString()?.trim().orEmpty()
                val inputPassword = passwordEdit.text.toString().trim()
                if (!SettingsStore.runIfOwner(TokenVerifier.sha256Hex(nextOwner)) {
                        if (Global.currentAccountSnapshot(accountKey) == null) return@runIfOwner
                        if (phone.isNotEmpty() && phone != SettingsStore.login) {
                            SettingsStore.login = phone
                        }
                        if (inputPassword.isNotEmpty() && inputPassword != SettingsStore.password) {
                            SettingsStore.password = inputPassword
                        }
                    } || Global.currentAccountSnapshot(accountKey) == null
                ) {
                    return@launch
                }
                // The dialog is dismissed before leaving the screen.
                dialog.dismiss()
                routeAfterLogin()
            } catch (e: Exception) {
                showToast(this@LoginActivity, "设置密码失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Serves as the final gate for every success path: an empty owner, or no snapshot for
     * accountId, shows the generic error instead of navigating.
     */
    private fun routeAfterLogin() {
        if (SettingsStore.accountOwner.isNullOrEmpty() || Global.currentAccountSnapshot(accountId) == null) {
            val string = getString(R.string.unknown_error, getString(R.string.login))
            showToast(this, string, Toast.LENGTH_SHORT)
            return
        }
        // MainActivity receives "from" = "login" through the extra.
        val intent = createNewTaskIntent(this, MainActivity::class.java)
        intent.putExtra("from", "login")
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the superclass has been destroyed, so later reads through safe calls see
        // null.
        binding = null
    }

    fun setupToolbar() {
        // Top padding equal to the status bar height keeps the toolbar content below it, and the
        // title is emptied.
        binding?.toolbar?.toolbar?.setPadding(0, getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding?.toolbar?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        // The up arrow finishes this screen instead of going to a parent activity.
        binding?.toolbar?.toolbar?.setNavigationOnClickListener { finish() }
    }
}
