/*
 * Singleton function that inflates FragmentMaterialTemplateBinding from the given LayoutInflater,
 * so binding creation can be passed around as a plain function value.
 */
package com.valvotra.app.label.ui.main.fragment.material

import android.view.LayoutInflater
import app.label.binding.FragmentMaterialTemplateBinding

internal object TemplateFragmentInflater : (LayoutInflater) -> FragmentMaterialTemplateBinding {
    override fun invoke(p1: LayoutInflater): FragmentMaterialTemplateBinding =
        FragmentMaterialTemplateBinding.inflate(p1)
}
