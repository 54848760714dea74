/*
 * Base fragment that inflates its view binding in onCreateView, then calls initView before
 * initData in onViewCreated. binding is reassigned on every view creation, and because it is
 * lateinit, reading it before onCreateView throws.
 */
package com.valvotra.app.mvi.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB
) : Fragment() {

    lateinit var binding: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData(savedInstanceState)
    }

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    abstract fun initData(savedInstanceState: Bundle?)
}
