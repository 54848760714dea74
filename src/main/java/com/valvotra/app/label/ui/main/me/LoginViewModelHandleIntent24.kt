/*
 * Logs the failure count, then posts a failed AvatarUpdateState on the application-scoped event
 * bus, stamped with the current time in milliseconds. The count is only logged, and the event
 * class name serves as the posting key.
 */
package com.valvotra.app.label.ui.main.me

import app.label.event.LabelEvent
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

internal suspend fun invokeWithCount(count: Int){
    Timber.a("背景文件上传失败:$count")
    val event = LabelEvent.AvatarUpdateState(false,System.currentTimeMillis())
    ApplicationScopeViewModelProvider.getApplicationScopeViewModel(EventBusCore::class.java)
        .postEvent(LabelEvent.AvatarUpdateState::class.java.name, event, 0L)
}
