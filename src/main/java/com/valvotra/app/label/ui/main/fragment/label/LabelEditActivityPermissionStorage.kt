/*
 * Forwards a bitmap to the activity's showPicSelectPopup without changing it.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap

/**
 * 将已拷贝的位图交给 LabelEditActivity 处理
 */
private suspend fun LabelEditActivity.forwardCopiedBitmap(mBitmap: Bitmap) {
    showPicSelectPopup(mBitmap)
}
