/*
 * Wraps a fragment as a no-argument function that always returns that same fragment.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
