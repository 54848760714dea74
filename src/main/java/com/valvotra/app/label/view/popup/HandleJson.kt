/*
 * Callback that takes file text, parses it into label basics data and opens the label editor for
 * the window's cached file.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import timber.log.Timber

// 内部类，处理JSON字符串
    internal class HandleJson(private val window: TemplatePrintPopupWindow) : (String) -> Unit {
        override fun invoke(json: String) {
            Timber.d("json:$json")
            val labelBasicsData = parseLabelBasicsData(json)
            // The path joins the folder and file name directly, with nothing added between them,
            // so the folder must already end with a separator.
            window.startLabelEditActivity(window.cacheFolderPath + window.cacheFileName, labelBasicsData)
        }
    }
