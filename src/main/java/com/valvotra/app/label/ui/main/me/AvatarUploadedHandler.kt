/*
 * Logs the uploaded image data, then broadcasts an AvatarUpdateState event carrying its file_id
 * through the application-scoped event bus.
 */
package com.valvotra.app.label.ui.main.me

import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber

object AvatarUploadedHandler : (ImageFileData) -> Unit {
    override fun invoke(it: ImageFileData) {
        Timber.d("头像文件上传成功:$it")
        val data = LabelEvent.AvatarUpdateState(state = true, id = it.file_id)
        // The event is keyed by the fully qualified class name of AvatarUpdateState.
        ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .postEvent(LabelEvent.AvatarUpdateState::class.java.name, data, 0L)
    }
}
