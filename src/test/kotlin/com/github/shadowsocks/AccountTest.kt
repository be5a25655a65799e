/*
 * Drives the account screens under Robolectric through their data bindings against TestHost. The
 * tests assert on toasts, field errors and stored settings, and on whether the new credentials
 * sign in.
 */
package com.github.shadowsocks

import android.view.View
import android.widget.TextView
import app.settings.SettingsStore
import app.ui.binding.ChangePasswordBinding
import app.ui.binding.EditFormBinding
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Resetting, changing and signing out of an account. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : HostedTest() {
    @Test
    fun resetPasswordByEmailedCode() {
        TestHost.createAccount("reset@example.com", "secret1")
        // Signs out after creating the account, so the reset runs as a signed-out user.
        app.account.clearAuth()
        val activity = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        TestHost.waitFor { true }
        val binding = bindingOf(activity, EditFormBinding::class.java)
        binding.emailInput.setText("reset@example.com")
        binding.actionText.performClick()
        // Waits for the send-code request in TestHost's log, so a code exists before it is read.
        TestHost.waitFor { TestHost.log().any { it.contains("/users/send_find_password_code") } }
        binding.codeInput.setText(TestHost.code("reset@example.com"))
        binding.passwordInput.setText("newpass1")
        binding.confirmInput.setText("newpass1")
        binding.submitButton.performClick()
        // The screen finishes once the reset succeeds; the toast and a sign-in with the new
        // password confirm it.
        TestHost.waitFor { activity.isFinishing }
        assertEquals("密码重置成功", TestHost.lastToast())
        assertTrue(TestHost.signInWorks("reset@example.com", "newpass1"))
    }

    @Test
    fun changePasswordThenSignInWithIt() {
        TestHost.createAccount("change@example.com", "secret1")
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        TestHost.waitFor { true }
        val binding = bindingOf(activity, ChangePasswordBinding::class.java)
        binding.oldPasswordInput.setText("secret1")
        // A three-character password fails local checks, so the error is put on the new-password
        // field and the old-password field has none.
        binding.passwordInput.setText("123")
        binding.confirmInput.setText("123")
        binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.incorrect_password), binding.passwordInput.error)
        assertNull(binding.oldPasswordInput.error)
        Thread.sleep(700)
        binding.oldPasswordInput.setText("wrong11")
        binding.passwordInput.setText("changed1")
        binding.confirmInput.setText("changed1")
        binding.submitButton.performClick()
        // A wrong old password passes the local checks and is reported later, as a toast rather
        // than a field error.
        TestHost.waitFor { TestHost.lastToast() == "原密码错误" }
        Thread.sleep(700)
        // Only the old password changes; the new and confirm fields still hold the earlier value.
        binding.oldPasswordInput.setText("secret1")
        binding.submitButton.performClick()
        TestHost.waitFor { activity.isFinishing }
        assertEquals("changed1", SettingsStore.password)
        assertTrue(TestHost.signInWorks("change@example.com", "changed1"))
    }

    @Test
    fun logOutClearsTokenAndProfilesAndReturnsHome() {
        TestHost.createAccount("out@example.com")
        // A stored profile chosen as current, so the home card shows its name before logout.
        SettingsStore.profileId = ProfileManager.createProfile(Profile().apply { name = "香港 WG"; areaCode = "HKG_WG" }).id
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("香港 WG", main.findViewById<TextView>(R.id.txtCurrentLineTitle).text)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Selecting the Me tab goes through MainActivity.showTab, which creates MeFragment on
        // first use.
        nav.selectedItemId = R.id.navigation_me
        TestHost.waitFor { main.findViewById<TextView>(R.id.txtAccount)?.text == "out@example.com" }
        main.findViewById<View>(R.id.rowLogout).performClick()
        // Logout asks for confirmation in a dialog, and the newest dialog is the one just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnLogoutConfirm).performClick()
        TestHost.waitFor { nav.selectedItemId == R.id.navigation_home }
        // Logout clears the owner, every profile and the account snapshot, and resets both home
        // texts.
        assertEquals("", SettingsStore.accountOwner)
        assertTrue(ProfileManager.getAllProfiles().isNullOrEmpty())
        assertNull(Global.currentAccountSnapshot())
        assertEquals("未登录", main.findViewById<TextView>(R.id.txtAccount).text)
        assertEquals("选择线路", main.findViewById<TextView>(R.id.txtCurrentLineTitle).text)
    }
}
