/*
 * Sends the old password, the new password and its confirmation as one JSON post to the
 * users/password endpoint. Progress and the outcome both go to the inherited result stream. The
 * three fields are read when changePassword is called, so the screen must fill them before calling
 * it. On success, the new password is also saved to SettingsStore.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.account.MainThreadHandler
import app.account.getAbsoluteUrlAsync
import app.account.logAndReturn
import app.account.postJson
import app.account.withProcessBar
import app.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.swarm.android.R
import org.json.JSONObject

class ChangePasswordViewModel : BaseViewModel() {
    val oldPassword = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordConfirmation = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>(false)

     private var title = App.app.resources.getString(R.string.change_password)



    fun changePassword() {
        val params = JSONObject()
        params.put("old_password", oldPassword.value)
        params.put("password", password.value)
        params.put("password_confirmation", passwordConfirmation.value)
        GlobalScope.launch(Dispatchers.Main) {
            // If withProcessBar yields null, the coroutine ends at once and no success or error is
            // posted.
            val ret = result.withProcessBar {
                val url = getAbsoluteUrlAsync("users/password").await().logAndReturn("Url")
                postJson(url, params.logAndReturn("params"))
            } ?: return@launch
            // A reply without a boolean "ok" counts as a failure.
            if (ret.optBoolean("ok")) {
                SettingsStore.password = password.value.toString()
                // The server's message is used when the reply has one; the localized text is only
                // a fallback for a missing message key.
                val message = ret.optString("message", App.app.getString(R.string.change_password_success))
                MainThreadHandler.POSTER.postValue(result, Resource.factory.success(message))
            } else {
                val message = ret.optString("message", App.app.getString(R.string.change_password_fail))
                MainThreadHandler.POSTER.postValue(result, Resource.factory.error(message))
            }
        }
    }
}
