/*
 * Takes the material category list result and does nothing with it, so a null list and a filled
 * list are both ignored.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.MaterialTabData
import com.valvotra.app.label.model.data.RequestDataList

/**
 * 素材分类列表的结果暂无处理
 */
internal object LabelEditViewModelHandleIntent5 : (RequestDataList<MaterialTabData>?) -> Unit {
    override fun invoke(list: RequestDataList<MaterialTabData>?) {

    }
}
