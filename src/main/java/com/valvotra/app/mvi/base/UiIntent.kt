package com.valvotra.app.mvi.base

import androidx.annotation.Keep

/**
 *
 *  @Description : 用户对页面的意图，如点击登录，刷新等
 **/
@Keep
interface UiIntent
