/*
 * A reducer that sets avatarFileState to FAIL, stamped with the current time in milliseconds.
 */
package com.valvotra.app.label.ui.main.me

internal object WithTimestampState : (LoginState) -> LoginState {
                    override fun invoke(state: LoginState): LoginState =
                        state.copy(avatarFileState = FileState.FAIL(System.currentTimeMillis()))
                }
