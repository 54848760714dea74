/*
 * Carries an activity result code and its optional returned Intent.
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

import android.content.Intent

/**
 * 封装onActivityResult的参数
 */
data class ActivityResult2(val resultCode: Int, val data: Intent?) {

    override fun toString(): String = "ActivityResult(resultCode=$resultCode, result=$data)"
}
