/*
 * Handles a successful login response. It sets a verification-code flag in MMKV, stores the phone
 * and token in UserSession, moves the view model to the LoginSuccess state, and posts a login
 * event on the application-wide event bus.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.TokenData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.utils.MmkvUtils
import app.label.event.LabelEvent

internal class LoginViewModelHandleIntentLoginSuccess(
    private val intent: LoginIntent.Login,
    private val viewModel: LoginViewModel,
) {
    fun onLoginSuccess(data: TokenData?) {
        // A null token response does nothing at all, not even a state change.
        if (data != null) {
            MmkvUtils.defaultStore.encode("KV_VERIFICATION_CODE", true)
            UserSession.setLoginPhone(intent.phone)
            UserSession.saveTokenData(data)
            viewModel.sendUiState(LoginViewModelLoginSuccessReducer(data, intent))
            val event = LabelEvent.UserLoginState(true, System.currentTimeMillis())
            // Subscribers receive the event under the class name of UserLoginState, which serves
            // as its key.
            ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(LabelEvent.UserLoginState::class.java.getName(), event, 0L)
        }
    }
}
