/*
 * Uploads one file via the repository, typed "cover" under the background folder and otherwise
 * "stencil", with a flag true for .png paths.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.model.FolderInfo

internal suspend fun LabelEditViewModel.uploadSingleFile(
    path: String
): BaseData<ImageFileData> {
    val type = if (path.startsWith(FolderInfo.BACKGROUND.folderName)) "cover" else "stencil"
    return repository.requestFileUpload(type, path, path.endsWith(".png"))
}
