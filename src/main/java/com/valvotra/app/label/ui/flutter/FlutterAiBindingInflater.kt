/*
 * Exposes FlutterAiBinding.inflate as a function object that takes a LayoutInflater.
 */
package com.valvotra.app.label.ui.flutter

import android.view.LayoutInflater
import app.label.binding.FlutterAiBinding

/**
 * Flutter AI 视图绑定
 */
object FlutterAiBindingInflater : (LayoutInflater) -> FlutterAiBinding {
    override fun invoke(inflater: LayoutInflater) = FlutterAiBinding.inflate(inflater)
}
