/*
 * Reads the window's cached JSON file, passing its text to HandleJson, or calling ShowOpenError on
 * failure.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.utils.JsonFileManager

// 私有函数，从文件中加载JSON
    internal suspend fun loadJsonFromFile(window: TemplatePrintPopupWindow) {
        val path = window.cacheFolderPath + window.cacheFileName
        JsonFileManager.readJsonFromFile(path, HandleJson(window),ShowOpenError(window))
    }
