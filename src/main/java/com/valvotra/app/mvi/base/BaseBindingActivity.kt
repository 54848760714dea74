/*
 * Inflates the view binding with the constructor's inflate function and sets its root as content
 * before initView runs.
 */
package com.valvotra.app.mvi.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseBindingActivity<VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB
) : BaseActivity() {

    lateinit var binding: VB

    override fun setContentView() {
        binding = inflate(layoutInflater)
        setContentView(binding.root)
    }
}
