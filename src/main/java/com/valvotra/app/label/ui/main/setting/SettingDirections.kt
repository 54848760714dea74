/*
 * Exposes the navigation actions available from the settings screen as static factory functions.
 * Each one passes its arguments unchanged to the same-named function on NavGraphDirections and
 * returns the NavDirections it builds. The abstract class with a private constructor cannot be
 * instantiated, so only its companion functions are used. Building directions does not navigate by
 * itself, and @CheckResult flags any call whose result is dropped instead of being handed to a
 * NavController. The defaults of "" and 0 let callers omit arguments: for example,
 * actionToPhoneLogin() builds directions with type 0, flag 0 and phone "".
 */
package com.valvotra.app.label.ui.main.setting

import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import com.valvotra.app.label.NavGraphDirections

abstract class SettingDirections private constructor() {
    companion object {
        @CheckResult
        public fun actionToWebView(url: String = "", title: String = ""): NavDirections =
                NavGraphDirections.actionToWebView(url, title)

        @CheckResult
        public fun actionToHome(): NavDirections = NavGraphDirections.actionToHome()

        @CheckResult
        public fun actionToMain(): NavDirections = NavGraphDirections.actionToMain()

        @CheckResult
        public fun actionToAbout(): NavDirections = NavGraphDirections.actionToAbout()

        @CheckResult
        public fun actionToAccount(): NavDirections = NavGraphDirections.actionToAccount()

        @CheckResult
        public fun actionToProfile(): NavDirections = NavGraphDirections.actionToProfile()

        @CheckResult
        public fun actionToPrivacy(): NavDirections = NavGraphDirections.actionToPrivacy()

        @CheckResult
        public fun actionToHelp(): NavDirections = NavGraphDirections.actionToHelp()

        @CheckResult
        public fun actionToFeedback(): NavDirections = NavGraphDirections.actionToFeedback()

        /**
         * type and flag are plain Ints passed through as given, with no range check here.
         */
        @CheckResult
        public fun actionToPhoneLogin(
            type: Int = 0,
            flag: Int = 0,
            phone: String = ""
        ): NavDirections = NavGraphDirections.actionToPhoneLogin(type, flag, phone)

        @CheckResult
        public fun actionToSettings(): NavDirections = NavGraphDirections.actionToSettings()

        /**
         * Takes one string, the same shape as the "list" argument of LoginRecordFragmentArgs,
         * whose readers turn an absent key into "".
         */
        @CheckResult
        public fun actionToRecordLogin(list: String = ""): NavDirections =
                NavGraphDirections.actionToRecordLogin(list)

        @CheckResult
        public fun actionToLogout(): NavDirections = NavGraphDirections.actionToLogout()

        /**
         * All four values are forwarded by position in type, flag, code, phone order, so any
         * reordering here must match NavGraphDirections.
         */
        @CheckResult
        public fun actionToVerifyCode(
            type: Int = 0,
            flag: Int = 0,
            code: String = "",
            phone: String = ""
        ): NavDirections = NavGraphDirections.actionToVerifyCode(type, flag, code, phone)

        @CheckResult
        public fun actionToLanguage(): NavDirections = NavGraphDirections.actionToLanguage()

        @CheckResult
        public fun actionToTheme(): NavDirections = NavGraphDirections.actionToTheme()

        @CheckResult
        public fun actionToNotify(): NavDirections = NavGraphDirections.actionToNotify()

        @CheckResult
        public fun actionToUpdate(): NavDirections = NavGraphDirections.actionToUpdate()

        @CheckResult
        public fun actionToDevice(): NavDirections = NavGraphDirections.actionToDevice()

        @CheckResult
        public fun actionToBackup(): NavDirections = NavGraphDirections.actionToBackup()

        @CheckResult
        public fun actionToSync(): NavDirections = NavGraphDirections.actionToSync()

        @CheckResult
        public fun actionToExport(): NavDirections = NavGraphDirections.actionToExport()

        @CheckResult
        public fun actionToImport(): NavDirections = NavGraphDirections.actionToImport()

        @CheckResult
        public fun actionToReset(): NavDirections = NavGraphDirections.actionToReset()
    }
}
