/*
 * Reads a saved template's JSON file. If the file has content, the text is parsed into label data
 * and passed with the template id to the activity for conversion. A failed read shows a toast.
 */
package com.valvotra.app.label.ui.flutter

import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun readTemplate11(
    templatePath: String,
    templateName: String,
    mCurrentActivity: FlutterAiActivity,
    templateId:String,
) {
    // The path is plain concatenation, so templatePath must already end with a separator.
    JsonFileManager.readJsonFromFile(templatePath + templateName,
        onSuccess = { jsonString ->
            Timber.a("json:$jsonString")
            if (jsonString.trim()
                    .equals("null", ignoreCase = true) || jsonString.trim().isEmpty()
            ) {
                // Blank text or the literal word null in any case stops here silently, with no
                // toast.
                return@readJsonFromFile
            }
            mCurrentActivity.lifecycleScope.launch {
                // This runs in the activity's lifecycle coroutine, so the outer function can
                // return before parsing ends, and the work is cancelled if the activity is
                // destroyed.
                var labelData = parseLabelBasicsData(jsonString)
                mCurrentActivity.extractedTemplateConvert(labelData, templateId)
            }

        },
        onFailure = {
            mCurrentActivity.showToast("文件打开失败")
        }
    )
}
