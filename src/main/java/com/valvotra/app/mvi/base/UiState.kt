package com.valvotra.app.mvi.base

import androidx.annotation.Keep

/**
 *
 *  @Description : 页面状态
 **/
@Keep
interface UiState
