package com.valvotra.app.label.ui.main.me

import kotlinx.coroutines.delay

internal suspend fun LoginViewModel.resetUploadAfterDelay() {
                    // Holds the previous upload state for 500 ms, then resets it to INIT.
                    delay(500)
                    sendUiState(ResetUploadState)
                }
