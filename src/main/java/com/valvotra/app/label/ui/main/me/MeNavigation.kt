/*
 * Static shortcuts that each forward to one AppDirections.actions call, reached through the
 * companion of an abstract class that is never instantiated. Each passes its arguments through
 * unchanged and returns that call's result, and none holds state. @CheckResult makes lint warn
 * wherever a caller discards the returned value.
 */
package com.valvotra.app.label.ui.main.me

import androidx.annotation.CheckResult
import com.valvotra.app.label.AppDirections

abstract class MeNavigation {

    companion object {

        /**
         * Both parameters default to empty strings, so a bare call still forwards two empty values
         * rather than omitting them.
         */
        @CheckResult
        fun openWebPage(url: String = "", title: String = "") = AppDirections.actions.openWebPage(url, title)
        
        @CheckResult
        fun openHome() = AppDirections.actions.openHome()

        @CheckResult
        fun openMessages() = AppDirections.actions.openMessages()

        @CheckResult
        fun openOrders() = AppDirections.actions.openOrders()

        @CheckResult
        fun openFavorites() = AppDirections.actions.openFavorites()

        @CheckResult
        fun openCoupons() = AppDirections.actions.openCoupons()

        @CheckResult
        fun openAddresses() = AppDirections.actions.openAddresses()

        @CheckResult
        fun openInvoices() = AppDirections.actions.openInvoices()

        @CheckResult
        fun openSafety() = AppDirections.actions.openSafety()

        /**
         * type and from default to 0 and phone to an empty string, and these defaults are
         * forwarded as-is.
         */
        @CheckResult
        fun openPhoneBinding(type: Int = 0, from: Int = 0, phone: String = "") = AppDirections.actions.openPhoneBinding(type, from, phone)

        @CheckResult
        fun openAccountDelete() = AppDirections.actions.openAccountDelete()

        /**
         * list is a single String, not a collection, and defaults to empty.
         */
        @CheckResult
        fun openList(list: String = "") = AppDirections.actions.openList(list)

        @CheckResult
        fun openAbout() = AppDirections.actions.openAbout()

        /**
         * Arguments are forwarded in the order type, from, code, phone; code and phone are both
         * Strings, so swapping them still compiles.
         */
        @CheckResult
        fun openVerifyPhone(type: Int = 0, from: Int = 0, code: String = "", phone: String = "") = AppDirections.actions.openVerifyPhone(type, from, code, phone)

        @CheckResult
        fun openFeedback() = AppDirections.actions.openFeedback()

        @CheckResult
        fun openHelp() = AppDirections.actions.openHelp()

        @CheckResult
        fun openPrivacy() = AppDirections.actions.openPrivacy()

        @CheckResult
        fun openTerms() = AppDirections.actions.openTerms()

        @CheckResult
        fun openVersion() = AppDirections.actions.openVersion()

        @CheckResult
        fun openLanguage() = AppDirections.actions.openLanguage()

        @CheckResult
        fun openNotifications() = AppDirections.actions.openNotifications()

        @CheckResult
        fun openCache() = AppDirections.actions.openCache()

        @CheckResult
        fun openTheme() = AppDirections.actions.openTheme()

        @CheckResult
        fun openLogout() = AppDirections.actions.openLogout()
    }
}
