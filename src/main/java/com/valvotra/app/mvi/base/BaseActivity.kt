/*
 * Base activity that runs setContentView, initView and initData in that order inside onCreate. It
 * also wraps the activity result API so a caller can launch an intent with a plain callback; the
 * launcher is registered in a field initializer, so registration happens while the activity is
 * being created.
 */
package com.valvotra.app.mvi.base

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * 等待 startActivity(intent, callback) 结果的回调，一次只保留最后一个
     */
    private var activityResultCallback: ((Int, Intent?) -> Unit)? = null

    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = activityResultCallback
            // Clearing before invoking lets the callback start another activity with a new
            // callback without that callback being wiped.
            activityResultCallback = null
            callback?.invoke(result.resultCode, result.data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
        initView(savedInstanceState)
        initData(savedInstanceState)
    }

    /**
     * 子类在 initView 之前设置内容视图
     */
    protected open fun setContentView() {}

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 打开页面（如系统设置），返回本页面时以结果码和返回数据回调
     */
    fun startActivity(intent: Intent, callback: (Int, Intent?) -> Unit) {
        activityResultCallback = callback
        activityResultLauncher.launch(intent)
    }
}
