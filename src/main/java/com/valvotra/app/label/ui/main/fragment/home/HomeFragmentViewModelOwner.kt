/*
 * Wraps a Fragment as a producer that always returns that same fragment.
 */
package com.valvotra.app.label.ui.main.fragment.home

import androidx.fragment.app.Fragment

class HomeFragmentViewModelOwner(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
