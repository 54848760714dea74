/*
 * Assembles the request body for saving a label template. The body uses previously uploaded file
 * ids, the background colour and the label's size, orientation and paper type. It then sends the
 * body through one of three repository calls, chosen by upload type, and returns that call's
 * result. The template name is always the same fixed text.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.mvi.base.BaseData

internal class TemplateUploadRequest(
    private val labelData: LabelBasicsData,
    private val coverResult: Long,
    private val jsonResult: Long,
    private val picResult: List<Long>,
    private val bgColor: String,
    private val uploadType: TemplateUploadType,
    private val model: LabelEditViewModel,
) {
    suspend operator fun invoke(): BaseData<String> {
        // 处理请求参数
        val sizeMap = mapOf(
            "width" to labelData.width.toInt(),
            "height" to labelData.height.toInt(),
        )
        // An orientation of true maps to vertical and false to horizontal. Only a type equal to
        // CONTINUOUS_LABEL's name maps to flow; every other type string, including an unknown one,
        // maps to gaps.
        val requestParam = mapOf(
            "name" to "我的标签",
            "cover_image_id" to coverResult,
            "resources_id" to jsonResult,
            "file_ids" to picResult,
            "color" to bgColor,
            "direction" to if (labelData.orientation) "vertical" else "horizontal",
            "paper_type" to if (labelData.type == LabelType.CONTINUOUS_LABEL.name) "flow" else "gaps",
            "size" to sizeMap,
        )

        // Used as an expression, this when must cover every TemplateUploadType, so adding a type
        // requires a branch here before the code compiles.
        return when (uploadType) {
            TemplateUploadType.HIS -> model.repository.setHisTemplate(requestParam)
            TemplateUploadType.COLLECT -> model.repository.addCollectTemplate(requestParam)
            TemplateUploadType.TEMPLATE -> model.repository.addTemplate(requestParam)
        }
    }
}
