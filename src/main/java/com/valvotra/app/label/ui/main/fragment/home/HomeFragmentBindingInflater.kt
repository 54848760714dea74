/*
 * Function object that inflates HomeFragmentBinding from whatever LayoutInflater the caller passes
 * in.
 */
package com.valvotra.app.label.ui.main.fragment.home

import android.view.LayoutInflater
import app.label.binding.HomeFragmentBinding

/**
 * @desc: 首页 ViewBinding 的创建方法
 */
object HomeFragmentBindingInflater : (LayoutInflater) -> HomeFragmentBinding {
    override fun invoke(it: LayoutInflater): HomeFragmentBinding =
        HomeFragmentBinding.inflate(it)
}
