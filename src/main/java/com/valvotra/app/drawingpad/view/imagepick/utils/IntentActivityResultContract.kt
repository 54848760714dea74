/*
 * Lets a prepared Intent run through the Activity Result API with no input.
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * 类似{@link androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult}，
 * createIntent直接返回构造时传入的Intent，结果封装为ActivityResult2。
 */
class IntentActivityResultContract(
    private val intent: Intent
) : ActivityResultContract<Unit, ActivityResult2>() {

    /**
     * The context and the Unit input are ignored, so every launch uses the same stored Intent.
     */
    override fun createIntent(context: Context, input: Unit): Intent {
        return intent
    }

    /**
     * The raw result code and the returned Intent are passed through unchanged.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult2 {
        return ActivityResult2(resultCode, intent)
    }
}
