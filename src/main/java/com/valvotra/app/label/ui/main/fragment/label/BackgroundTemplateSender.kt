/*
 * Wraps a label-data and background-path callback into a TemplateUpload intent sent to the
 * activity's view model, with the activity's label code.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData

class BackgroundTemplateSender(private val activity: LabelEditActivity) : Function2<LabelBasicsData, String, Unit> {
    override fun invoke(jsonData: LabelBasicsData, bgPath: String) {
        activity.viewModel.sendUiIntent(
            LabelEditIntent.TemplateUpload(
                jsonData, bgPath, activity.labelCode
            )
        )
    }
}
