/*
 * Builds the navigation requests for the app's global actions, each pairing an action ID from the
 * generated resources with the arguments that destination expects. Callers use only the companion
 * factories: actions without arguments return a library ActionOnlyNavDirections, while actions
 * with arguments return one of the private data classes, which writes its fields into a Bundle
 * under fixed keys. The result is passed to a NavController's navigate call, which looks up the
 * action by ID and hands the Bundle to the destination.
 */
package com.valvotra.app.label

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Never instantiated; it serves only as a namespace for the companion factories below.
 */
abstract class NavGraphDirections {
    /**
     * Private, so the factory is the only way to build it; the receiving screen reads each value
     * back by the same key string.
     */
    private data class ActionGlobalForgetPasswordFragment(
        val type: Int = 0,
        val height: Int = 0,
        val phone: String = "",
    ) : NavDirections {
        /**
         * A new Bundle is built on every access, so callers never share or mutate one another's
         * arguments.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                // Every key is written even when the caller kept the defaults; for example,
                // actionToForgetPasswordFragment(type = 1) produces type 1 and height 0, plus the
                // default phone.
                putInt("type", type)
                putInt("height", height)
                putString("phone", phone)
            }

        /**
         * Declared in the body rather than the constructor, so it is left out of the data class's
         * equals, hashCode and toString; only the argument values decide equality.
         */
        override val actionId: Int = R.id.action_global_forgetPasswordFragment
    }

    private data class ActionGlobalLoginRecordFragment(
        val list: String = "",
    ) : NavDirections {
        override val arguments: Bundle
            get() = Bundle().apply {
                // The list travels as a single string; any structure inside it is left for the
                // destination to parse.
                putString("list", list)
            }

        override val actionId: Int = R.id.action_global_loginRecordFragment
    }

    private data class ActionGlobalPasswordSetFragment(
        val type: Int = 0,
        val height: Int = 0,
        val code: String = "",
        val phone: String = "",
    ) : NavDirections {
        /**
         * The keys here must match the argument names the destination reads; renaming one on this
         * side alone breaks that lookup.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("type", type)
                putInt("height", height)
                putString("code", code)
                putString("phone", phone)
            }

        override val actionId: Int = R.id.action_global_passwordSetFragment
    }

    private data class ActionGlobalWebFragment(
        val url: String = "",
        val title: String = "",
    ) : NavDirections {
        /**
         * For example, actionToWebFragment(url = "a", title = "b") yields a Bundle holding url "a"
         * and title "b" under action_global_webFragment.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }

        override val actionId: Int = R.id.action_global_webFragment
    }

    /**
     * Each factory maps one global action ID to a directions object and never navigates by itself.
     */
    companion object {
        /**
         * Lint warns when this result is ignored, since building directions has no effect until
         * they are passed to navigate.
         */
        @CheckResult
        fun actionToAboutUsFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_aboutUsFragment
        )

        @CheckResult
        fun actionToAccountFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_accountFragment
        )

        @CheckResult
        fun actionToCacheCleanFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_cacheCleanFragment
        )

        @CheckResult
        fun actionToCancelAccountFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_cancelAccountFragment
        )

        @CheckResult
        fun actionToCommonLabelFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_commonLabelFragment
        )

        @CheckResult
        fun actionToDeviceInfoFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_deviceInfoFragment
        )

        @CheckResult
        fun actionToFeedbackFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_feedbackFragment
        )

        @CheckResult
        fun actionToFlutterAiFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_flutterAiFragment
        )

        /**
         * Defaults mirror the data class defaults, so omitting any argument yields the same Bundle
         * as passing it explicitly.
         */
        @CheckResult
        fun actionToForgetPasswordFragment(
            type: Int = 0,
            height: Int = 0,
            phone: String = "",
        ): NavDirections =
            ActionGlobalForgetPasswordFragment(
                type = type,
                height = height,
                phone = phone,
            )

        @CheckResult
        fun actionToLoginFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_loginFragment
        )

        @CheckResult
        fun actionToLoginRecordFragment(list: String = ""): NavDirections =
            ActionGlobalLoginRecordFragment(
                list = list,
            )

        @CheckResult
        fun actionToOfflinePrintFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_offlinePrintFragment
        )

        /**
         * Takes the same type, height and phone as the forget-password action and adds code; all
         * four are forwarded unchanged.
         */
        @CheckResult
        fun actionToPasswordSetFragment(
            type: Int = 0,
            height: Int = 0,
            code: String = "",
            phone: String = "",
        ): NavDirections =
            ActionGlobalPasswordSetFragment(
                type = type,
                height = height,
                code = code,
                phone = phone,
            )

        @CheckResult
        fun actionToPrintCalibrationFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_printCalibrationFragment
        )

        @CheckResult
        fun actionToPrintHisFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_printHisFragment
        )

        @CheckResult
        fun actionToPrivacyInfoFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_privacyInfoFragment
        )

        @CheckResult
        fun actionToSearchFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_searchFragment
        )

        @CheckResult
        fun actionToSettingFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_settingFragment
        )

        @CheckResult
        fun actionToSettingPasswordFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_settingPasswordFragment
        )

        @CheckResult
        fun actionToTemplateCollectFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_templateCollectFragment
        )

        @CheckResult
        fun actionToTutorialFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_tutorialFragment
        )

        @CheckResult
        fun actionToUserInfoDetailedListFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_userInfoDetailedListFragment
        )

        @CheckResult
        fun actionToUserInfoFragment(): NavDirections = ActionOnlyNavDirections(
            actionId = R.id.action_global_userInfoFragment
        )

        /**
         * Both strings are forwarded as given, so any check on url or title happens in the
         * destination.
         */
        @CheckResult
        fun actionToWebFragment(url: String = "", title: String = ""): NavDirections =
            ActionGlobalWebFragment(
                url = url,
                title = title,
            )
    }
}
