/*
 * Uploads the file at path under the avatar type through loginRepository and decides the PNG flag
 * from the file extension.
 */
package com.valvotra.app.label.ui.main.me

import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.base.BaseData

// 单文件上传
internal suspend fun LoginViewModel.uploadSingleFile(path: String): BaseData<ImageFileData> {
                    // The check is case-sensitive: "a.png" gives true and "a.PNG" gives false.
                    val isPng = path.endsWith(".png")
                    return loginRepository.uploadFile("avatar", path, isPng)
                }
