package com.valvotra.app.mvi.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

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
}
