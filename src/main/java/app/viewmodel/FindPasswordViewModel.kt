/*
 * Runs a two-step password reset. First, sendCode posts the email or mobile to request a code. On
 * success it disables the send button and starts a countdown that relabels the button each second.
 * Then findPassword posts that code with the new password and its confirmation. Reset results go
 * to the shared result stream, while feedback from sending a code goes to message. The timer is
 * cancelled in onCleared.
 */
package app.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import app.account.MainThreadHandler
import app.account.getAbsoluteUrlAsync
import app.account.logAndReturn
import app.account.postParams
import app.account.withProcessBar
import app.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.github.shadowsocks.App
import com.swarm.android.R
import org.json.JSONObject

class FindPasswordViewModel : BaseViewModel() {
     private var title = "";
     var countDownTimer: CountDownTimer? = null
         set(value) {
             field = value
         }

     val sendButtonText = MutableLiveData<String>()
     val email = MutableLiveData<String>()
     val code = MutableLiveData<String>()
     val sendEnabled = MutableLiveData<Boolean>()
     val password = MutableLiveData<String>()
     val passwordConfirmation = MutableLiveData<String>()
     var message = MutableLiveData<String>()

    init {
        title = App.app.getString(R.string.find_password);
        sendButtonText.value = App.app.getString(R.string.send);
        sendEnabled.value = true
    }

    // The countdown ends with the screen, so it no longer holds this view model.
    override fun onCleared() {
        countDownTimer?.cancel()
    }

    fun findPassword() {
        val params = JSONObject()
        params.put("email_or_mobile", email.value)
        params.put("password", password.value)
        params.put("password_confirmation", passwordConfirmation.value)
        params.put("code", code.value)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ret = result.withProcessBar {
                    val url = app.account.getAbsoluteUrlAsync("users/reset_password_by_code").await().logAndReturn("Url")
                    app.account.postJson(url, params.logAndReturn("params"))
                } ?: return@launch
                // getString and getBoolean throw when the key is missing, so such a reply reaches
                // the catch and becomes the generic unknown-error result.
                var message = ret.getString("message")
                // Every parsed reply first posts its message as info, and an ok reply then posts
                // an empty success, so the observer receives two values.
                MainThreadHandler.POSTER.postValue(result, Resource.factory.info(message))
                if (ret.getBoolean("ok")) {
                    MainThreadHandler.POSTER.postValue(result, Resource.factory.success(""))
                }
            } catch (e: Throwable) {
                MainThreadHandler.POSTER.postValue(result, Resource.factory.error(App.app.getString(R.string.unknown_error)))
            }
        }
    }

    fun sendCode() {
        // A missing email is sent as an empty string rather than being left out.
        val params = mapOf<String, String>("email_or_mobile" to (email.value ?: ""))
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ret = result.withProcessBar {
                    val url = getAbsoluteUrlAsync("users/send_find_password_code").await().logAndReturn("Url")
                    postParams(url, params.logAndReturn("params"))
                } ?: return@launch
                // The coroutine runs on Dispatchers.Main, so LiveData values are set directly here
                // and the timer is created on the main thread.
                if (ret.getBoolean("ok")) {
                    sendEnabled.value = false
                    // The first tick reports about 180100 ms, which integer division turns into a
                    // 180s label; later ticks count down from there one second at a time.
                    countDownTimer = object : CountDownTimer(180100, 1000) {
                        // Restores the original label and re-enables sending, so another code can
                        // be requested.
                        override fun onFinish() {
                            sendButtonText.value = App.app.getString(R.string.send)
                            sendEnabled.value = true
                        }
                        override fun onTick(millisUntilFinished: Long) {
                            sendButtonText.value = (millisUntilFinished / 1000).toString() + "s"
                        }
                    }.start()
                    MainThreadHandler.POSTER.postValue(message, "发送成功")
                } else {
                    var error = ret.getString("message")
                    MainThreadHandler.POSTER.postValue(message, error)
                }
            } catch (e: Throwable) {
                MainThreadHandler.POSTER.postValue(message, App.app.getString(R.string.unknown_error))
            }
        }
    }

}
