/*
 * Holds the login and sign-up screen state as LiveData that the layout binds two ways, under the
 * names listed after the fields. login reads the form and posts JSON to users/sign_in on the IO
 * dispatcher. Back on the main thread, it fetches the account snapshot with the returned token,
 * then stores the credentials and posts success. startCountdown only locks the sign-up code button
 * for a while.
 */
package app.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AppUtils
import app.account.TokenVerifier
import app.account.fetchAccountData
import app.account.getAbsoluteUrlAsync
import app.account.postJson
import app.data.Resource
import app.network.RequestException
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The login screen: password or SMS-code login, and the sign-up form. A successful login posts
 * the server's "self" object as a success to [result] once the account snapshot is published.
 */
class LoginViewModel : ViewModel() {
    val result = MutableLiveData<Resource>()

    /** true: account and password; false: mobile and SMS code. */
    val passwordLogin = MutableLiveData(true)

    /** true while the sign-up form is shown. */
    val submitting = MutableLiveData(false)

    // Login form: account (or mobile), password, SMS code and its send button.
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val smsCode = MutableLiveData<String>()
    val smsCodeButtonText = MutableLiveData(App.app.getString(R.string.send))
    val smsCodeEnabled = MutableLiveData(true)

    // Sign-up form: e-mail, e-mailed code, password, confirmation, inviter's code, send button.
    val signUpEmail = MutableLiveData<String>()
    val signUpCode = MutableLiveData<String>()
    val signUpPassword = MutableLiveData<String>()
    val signUpPasswordConfirmation = MutableLiveData<String>()
    val referrerCode = MutableLiveData<String>()
    val codeButtonText = MutableLiveData(App.app.getString(R.string.send))
    val codeEnabled = MutableLiveData(true)

    // The names the login layout binds these under.
    val mode get() = passwordLogin
    val account get() = password
    val registerHint get() = smsCode
    val action get() = smsCodeButtonText
    val sendEnabled get() = smsCodeEnabled
    val notice get() = codeButtonText
    val phone get() = signUpEmail
    val message get() = signUpCode
    val title get() = signUpPassword
    val submit get() = signUpPasswordConfirmation
    val hint get() = referrerCode

    /**
     * The running timer, kept so that onCleared can cancel it and stop writes to the LiveData once
     * the screen is gone.
     */
    private var countdown: CountDownTimer? = null

    override fun onCleared() {
        countdown?.cancel()
    }

    /** Three minutes before another sign-up code can be asked for. */
    fun startCountdown() {
        codeEnabled.value = false
        countdown = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds, rounded down: 59400 ms left shows "59s".
                codeButtonText.value = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                codeButtonText.value = App.app.getString(R.string.send)
                codeEnabled.value = true
            }
        }.start()
    }

    fun login() {
        // A null mode counts as password login; only an explicit false selects the SMS code.
        val byCode = passwordLogin.value == false
        val login = email.value?.trim().orEmpty()
        // Null fields become empty strings, and whitespace is trimmed from both ends before
        // sending.
        val secret = (if (byCode) smsCode.value else password.value)?.trim().orEmpty()
        val body = JSONObject()
        if (byCode) body.put("mobile", login).put("code", secret)
        else body.put("email_or_mobile", login).put("password", secret)
        // Started on the main dispatcher so the toasts and the LiveData write below run on the
        // main thread. GlobalScope is not cancelled when the view model is cleared.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                var token = ""
                val ret = withContext(Dispatchers.IO) {
                    postJson(getAbsoluteUrlAsync("users/sign_in").await(), body) { token = it }
                }
                // A missing or false "ok" shows the server's message, which is empty when absent,
                // and returns without posting a result.
                if (!ret.optBoolean("ok")) {
                    AppUtils.showToast(App.app, ret.optString("message"), 0)
                    return@launch
                }
                val self = ret.getJSONObject("self")
                // Both postJson and fetchAccountData may replace token through their lambdas. A
                // null snapshot is turned into a RequestException, so it ends in the same
                // network-failure toast as a failed request.
                fetchAccountData(true, self.optString("id"), token) { token = it }
                    ?: throw RequestException("Account snapshot unavailable")
                // The storing block is handed to runIfOwner with the SHA-256 hex of the token as
                // last updated. An SMS code is never saved as the password.
                SettingsStore.runIfOwner(TokenVerifier.sha256Hex(token)) {
                    SettingsStore.login = login
                    if (!byCode) SettingsStore.password = secret
                }
                result.value = Resource.success(self.toString())
            } catch (e: RequestException) {
                AppUtils.showToast(App.app, App.app.getString(R.string.network_failure), 0)
            }
        }
    }
}
