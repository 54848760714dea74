/*
 * Covers signing in and passwords by driving the login, password and settings screens as Me opens
 * them. account seeds a user, optionally with a password, and StandInServer.codeFor gives the SMS
 * code the server accepts for a phone. The tests read the outcome from UserSession, from the
 * MmkvUtils default store, from toasts and from passwordWorks, which checks a phone and password
 * against the server. Each test builds its own AppDriver, and closeApp closes it after every test.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.AppDriver
import com.valvotra.app.label.AppDriver.Companion.account
import com.valvotra.app.label.AppDriver.Companion.passwordWorks
import com.valvotra.app.label.R
import com.valvotra.app.label.StandInServer
import com.valvotra.app.label.ui.main.fragment.main.MainFragment
import com.valvotra.app.label.ui.main.setting.AccountFragment
import com.valvotra.app.label.ui.main.setting.SettingFragment
import com.valvotra.app.label.ui.main.setting.SettingPasswordFragment
import com.valvotra.app.mvi.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Signing in and the passwords, through the screens as Me and Settings open them, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @After
    fun closeApp() = AppDriver.closeAll()

    @Test
    fun smsCodeLoginOfANewUserSetsTheFirstPasswordAndLeavesTheLoginFlow() {
        // Each test uses its own phone number, so the accounts do not collide.
        val phone = "13900001001"
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.icon)
        val login = app.screen<LoginFragment>().binding
        login.phoneEdit.setText(phone)
        login.agreementCheckBox.isChecked = true
        app.click(login.codeCheckedText)
        app.waitForToast("验证码发送成功")
        // A fixed wrong code, tried first to get the server's refusal.
        login.codeEdit.setText("000000")
        app.click(login.loginButton)
        // Getting this popup view is the proof that the refusal was shown; the session must stay
        // signed out.
        app.popupView<android.view.View>(R.id.bt_reset_sure) // the server's refusal of a wrong code
        assertFalse(UserSession.isLoggedIn())

        // The code the server really accepts for this phone.
        login.codeEdit.setText(StandInServer.codeFor(phone))
        app.click(login.loginButton)
        // A new user is sent on to set a first password, already signed in.
        val set = app.screen<PasswordSetFragment>().binding
        assertTrue(UserSession.isLoggedIn())
        assertEquals(phone, UserSession.getLoginPhone())
        set.etPsSetPs.setText("first123")
        set.etPsSetPsSetSure.setText("first123")
        app.click(set.btnPsSetLogin)
        app.waitForToast("密码设置成功")
        app.screen<MainFragment>() // the login flow is left, not reopened
        // After the password is set the user no longer counts as new, and the password works on
        // the server.
        assertFalse(UserSession.isLoginNewUser())
        assertTrue(passwordWorks(phone, "first123"))
    }

    @Test
    fun agreeingInTheAgreementPopupSendsTheLoginCode() {
        val app = AppDriver()
        app.open(R.id.action_global_loginFragment)
        val login = app.screen<LoginFragment>().binding
        login.phoneEdit.setText("13900001006")
        // With the box unticked, a click on send-code opens the agreement popup instead of
        // sending.
        app.click(login.codeCheckedText) // the agreement is not ticked yet: the popup asks for it
        app.click(app.popupView(R.id.bt_agreement_sure))
        app.waitForToast("验证码发送成功")
        // Agreeing in the popup also ticks the box on the login screen.
        assertTrue(login.agreementCheckBox.isChecked)
    }

    @Test
    fun passwordLoginShowsTheServersRefusalThenSignsInAndMeShowsTheUser() {
        val phone = "13900001002"
        // The account is made with a password, then the session is cleared so the user must sign
        // in again.
        account(phone, "right123")
        // With this flag set, the login screen shows the password field, which psEdit fills.
        MmkvUtils.defaultStore.encode("KV_VERIFICATION_CODE", true) // the last login was by password
        UserSession.clearLoginState()
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.icon)
        val login = app.screen<LoginFragment>().binding
        login.phoneEdit.setText(phone)
        login.psEdit.setText("wrong123")
        login.agreementCheckBox.isChecked = true
        app.click(login.loginButton)
        app.waitForToast("密码错误")
        // A wrong password leaves the session signed out.
        assertFalse(UserSession.isLoggedIn())

        login.psEdit.setText("right123")
        app.click(login.loginButton)
        app.screen<MainFragment>()
        app.tab(R.id.navigation_me)
        val me = app.screen<MeFragment>().binding
        // The expected name ends with the phone's last four digits.
        app.waitFor("Me shows the user") { me.nameText.text == "用户1002" }
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        val phone = "13900001003"
        account(phone, "old12345")
        UserSession.clearLoginState()
        val app = AppDriver()
        app.open(R.id.action_global_loginFragment)
        // Reset starts from the login screen's forgotten-password link.
        app.click(app.screen<LoginFragment>().binding.psResetText)
        val forget = app.screen<ForgetPassWordFragment>().binding
        forget.phoneEditText.setText(phone)
        forget.agreementCheckBox.isChecked = true
        app.click(forget.codeCheckedTextView)
        app.waitForToast("验证码发送成功")
        forget.codeEditText.setText(StandInServer.codeFor(phone))
        app.click(forget.registerLoginButton)
        val set = app.screen<PasswordSetFragment>().binding
        set.etPsSetPs.setText("new12345")
        set.etPsSetPsSetSure.setText("new12345")
        app.click(set.btnPsSetLogin)
        // The success panel shows once the server accepts the new password.
        app.waitFor("reset confirmed") { set.clPsSetSuccess.visibility == android.view.View.VISIBLE }
        assertTrue(passwordWorks(phone, "new12345"))
        // The old password must stop working, not just the new one start.
        assertFalse(passwordWorks(phone, "old12345"))
        app.screen<LoginFragment>() // the countdown's end goes back to login
    }

    @Test
    fun passwordIsChangedFromTheAccountScreen() {
        val phone = "13900001004"
        account(phone, "old12345")
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.settingLayout)
        app.click(app.screen<SettingFragment>().binding.clSettingPrintAccount)
        app.click(app.screen<AccountFragment>().binding.psPrintLayout)
        val change = app.screen<SettingPasswordFragment>().binding
        // The first save is tried with a wrong old password and must be refused with that toast.
        change.oldPsEdit.setText("wrong123")
        change.psSetPsEdit.setText("new12345")
        change.psSetSureEdit.setText("new12345")
        app.click(change.toolbarSave)
        app.waitForToast("原密码错误")
        change.oldPsEdit.setText("old12345")
        app.click(change.toolbarSave)
        app.waitForToast("密码已修改完成")
        // Only the second save, with the right old password, changes it on the server.
        assertTrue(passwordWorks(phone, "new12345"))
    }

    @Test
    fun logOutFromSettingsClearsTheSession() {
        account("13900001005")
        val app = AppDriver()
        app.tab(R.id.navigation_me)
        app.click(app.screen<MeFragment>().binding.settingLayout)
        app.click(app.screen<SettingFragment>().binding.btSettingLogout)
        assertFalse(UserSession.isLoggedIn())
        // The default "" makes a missing token pass too, as well as an empty one.
        assertEquals("", MmkvUtils.defaultStore.decodeString("KV_TOKEN", ""))
        // After logging out the app is back on the main screen.
        app.screen<MainFragment>()
    }
}
