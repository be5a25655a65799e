/*
 * Drives LoginActivity under Robolectric against the test host's mock server, covering email
 * sign-up, field checks, password login, and SMS login with its captcha and set-password dialog.
 * Each test builds the activity with open(), types into the AccountEditBinding fields the active
 * mode uses, and taps a view. It then polls TestHost until a log line, a toast or a started
 * activity shows the outcome. Success means LoginActivity started MainActivity, and it is
 * confirmed by what SettingsStore and the Global account snapshot hold afterwards.
 */
package com.github.shadowsocks

import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import app.account.JsResultBridge
import app.settings.SettingsStore
import app.ui.binding.AccountEditBinding
import app.ui.binding.ChangePasswordBinding
import com.github.shadowsocks.database.Global
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest : HostedTest() {
    private fun open(): Pair<LoginActivity, AccountEditBinding> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The condition is already true, so this wait checks nothing and serves only as a settle
        // step, as do the other waitFor { true } calls below.
        TestHost.waitFor { true }
        return activity to bindingOf(activity, AccountEditBinding::class.java)
    }

    /**
     * nextStartedActivity pops the intent it returns, so polling this inside waitFor discards
     * earlier started intents until MainActivity's comes up.
     */
    private fun mainStarted(activity: LoginActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun signUpWithEmailCodeLandsOnMain() {
        val (activity, binding) = open()
        val view = View(activity)
        // After signupClick the same binding serves the sign-up form: confirmInput takes the
        // email, errorText requests the code, addressInput takes the code, and cityInput and
        // zipInput take the password and its confirmation.
        activity.signupClick(view)
        TestHost.waitFor { true }
        binding.confirmInput.setText("new@example.com")
        binding.errorText.performClick()
        TestHost.waitFor { TestHost.log().any { it.contains("mail to new@example.com") } }
        // TestHost.code returns the code the mock server sent to that address.
        binding.addressInput.setText(TestHost.code("new@example.com"))
        binding.cityInput.setText("secret1")
        binding.zipInput.setText("secret1")
        binding.sendButton.performClick()
        TestHost.waitFor { mainStarted(activity) }
        assertTrue(SettingsStore.accountOwner.isNotEmpty())
        assertEquals("new@example.com", Global.currentAccountSnapshot()?.me?.email)
    }

    @Test
    fun signUpChecksEachFieldBeforeSending() {
        val (activity, binding) = open()
        activity.signupClick(View(activity))
        TestHost.waitFor { true }
        // Fills all four fields and submits, returning the last toast; each call leaves exactly
        // one field wrong, so each toast belongs to a single check.
        fun submit(email: String, code: String, password: String, confirm: String): String {
            binding.confirmInput.setText(email)
            binding.addressInput.setText(code)
            binding.cityInput.setText(password)
            binding.zipInput.setText(confirm)
            binding.sendButton.performClick()
            TestHost.waitFor { true }
            return TestHost.lastToast()
        }
        assertEquals("请输入邮箱", submit("", "123456", "secret1", "secret1"))
        assertEquals("请输入正确的邮箱", submit("not-mail", "123456", "secret1", "secret1"))
        assertEquals("请输入验证码", submit("a@example.com", "", "secret1", "secret1"))
        assertEquals(activity.getString(R.string.dismatch_passwords), submit("a@example.com", "123456", "secret1", "secret2"))
        binding.confirmInput.setText("")
        binding.errorText.performClick()
        assertEquals("请输入邮箱", TestHost.lastToast())
        // None of the rejected inputs may reach the server: the log holds neither a sign-up POST
        // nor a code-email request.
        assertFalse(TestHost.log().any { it.contains("POST /users ") || it.contains("send_signup_code_email") })
    }

    @Test
    fun passwordLoginAndWrongPassword() {
        TestHost.createAccount("pw@example.com", "secret1")
        // createAccount leaves the new account signed in, so auth is cleared first and the login
        // form has to do the work.
        app.account.clearAuth()
        val (activity, binding) = open()
        // In password mode phoneInput takes the account and nameInput the password.
        binding.phoneInput.setText("pw@example.com")
        binding.nameInput.setText("wrong12")
        binding.sendButton.performClick()
        TestHost.waitFor { TestHost.lastToast().isNotEmpty() }
        assertEquals("账号或密码错误", TestHost.lastToast())
        binding.nameInput.setText("secret1")
        binding.sendButton.performClick()
        TestHost.waitFor { mainStarted(activity) }
        assertEquals("pw@example.com", SettingsStore.login)
    }

    /** Logs in by SMS code through the captcha and returns the set-password dialog that follows. */
    private fun smsLogin(activity: LoginActivity, binding: AccountEditBinding, mobile: String): AlertDialog {
        activity.selectSmsLogin(View(activity))
        TestHost.waitFor { true }
        binding.phoneInput.setText(mobile)
        // Tapping hintText asks for the SMS code, which first opens the captcha dialog holding the
        // WebView.
        binding.hintText.performClick()
        TestHost.waitFor { true }
        // The captcha page answers through its JS bridge, as its button does on a device.
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.codeWebView)
        val bridge = shadowOf(web).getJavascriptInterface("jsBridge") as JsResultBridge
        // The result goes straight to the bridge's getData; the wait then holds until the mock
        // server logs an SMS to this number, which shows the captcha result was accepted.
        bridge.getData(0, "Ab3dEf7h", "captcha-0123456789abcdef")
        TestHost.waitFor { TestHost.log().any { it.contains("sms to $mobile") } }
        binding.codeInput.setText(TestHost.code(mobile))
        binding.sendButton.performClick()
        // The set-password AlertDialog is returned unanswered, so each caller chooses whether to
        // set or skip the password.
        TestHost.waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun smsLoginAfterCaptchaThenSetPassword() {
        val (activity, binding) = open()
        val dialog = smsLogin(activity, binding, "13800138000")
        dialog.findViewById<EditText>(R.id.etPassword)!!.setText("secret9")
        dialog.findViewById<EditText>(R.id.etConfirmPassword)!!.setText("secret9")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { mainStarted(activity) }
        assertEquals("secret9", SettingsStore.password)
        // The server-side flag confirms the password reached the account, not only the local
        // SettingsStore.
        assertEquals(true, Global.currentAccountSnapshot()?.me?.settings?.initial_password_set)
    }

    @Test
    fun smsLoginThenSetPasswordLaterFromMeTab() {
        val (activity, binding) = open()
        // The negative button skips setting a password, which leaves the change-password entry on
        // the Me tab for later.
        smsLogin(activity, binding, "13700002222").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestHost.waitFor { mainStarted(activity) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        TestHost.waitFor { main.findViewById<View>(R.id.changePasswordWrap)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.changePasswordWrap).performClick()
        // ChangePasswordActivity is built from the intent MainActivity started, so it gets
        // whatever extras the Me tab put there.
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestHost.waitFor { true }
        val form = bindingOf(change, ChangePasswordBinding::class.java)
        form.passwordInput.setText("later123")
        form.confirmInput.setText("later123")
        form.submitButton.performClick()
        TestHost.waitFor { change.isFinishing }
        // Success is checked by signing in at the server with the new password.
        assertTrue(TestHost.signInWorks("13700002222", "later123"))
    }
}
