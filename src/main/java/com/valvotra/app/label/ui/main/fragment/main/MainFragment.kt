/*
 * Hosts the app's three top-level pages in a ViewPager2 with swiping turned off, so the page
 * changes only through the bottom navigation bar or through selectFragment. Tapping a nav item
 * switches the page. The material library and me tabs also send a tracking event. When
 * KV_GUIDE_TEMPLATE reads false, the material library tab also sets the MMKV flag that hides its
 * "new" badge. Back presses send the task to the background, and the back handler is enabled only
 * between onResume and onPause.
 */
package com.valvotra.app.label.ui.main.fragment.main

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.MainBinding
import com.valvotra.app.label.R
import com.valvotra.app.label.ui.main.fragment.home.HomeFragment
import com.valvotra.app.label.ui.main.fragment.material.MaterialLibFragment
import com.valvotra.app.label.ui.main.me.MeFragment
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.bindBackPressHandler
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeValue
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class MainFragment : BaseBindingFragment<MainBinding>(MainBinding::inflate) {

    private var backPressedCallback: OnBackPressedCallback? =
        null
    override fun initData(savedInstanceState: Bundle?) {
        Timber.a("MainFragment,initData")
        // Back presses move the whole task to the background instead of finishing the activity.
        // The returned callback is kept so its enabled state can follow the lifecycle and be
        // removed on teardown.
        backPressedCallback = requireActivity().bindBackPressHandler(this) {
            Timber.a("addOnBackPressed")
            requireActivity().moveTaskToBack(true)
            true
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        Timber.a("MainFragment,initView")
        // A null tint list lets the menu icons show their own colours.
        binding.navView.itemIconTintList = null
        binding.navView.setOnItemSelectedListener { item ->
            onNavItemSelected(item)
        }

        initViewPager()
    }

    private fun onNavItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.navigation_home -> {
            switchTab(0)
            true
        }
        R.id.navigation_material_lib -> {
            switchTab(1)
            trackClick(6)
            // Any failure in this block, such as the child fragment at index 1 not being a
            // MaterialLibFragment, is swallowed, so the page switch has already happened and the
            // selection is still accepted.
            runCatching {
                val store = MmkvUtils.defaultStore
                val haveShown =
                    store.decodeValue<Boolean>("KV_GUIDE_TEMPLATE")
                if (!haveShown) {
                    // Storing true makes updateBadge hide the badge: isVisible = !true = false.
                    MmkvUtils.defaultStore.encode("KV_MATERIAL_LIB_RED", true)
                    updateBadge()
                    (childFragmentManager.fragments[1] as MaterialLibFragment)
                        .onTabSelectedChange(1)
                }
            }
            true
        }
        R.id.navigation_me -> {
            switchTab(2)
            trackClick(7)
            true
        }
        else -> {
            true
        }
    }

    private fun initViewPager() {
        Timber.a("MainFragment,initViewPager")
        // Swiping is disabled so the shown page cannot drift away from the highlighted nav item.
        binding.mainViewPager.isUserInputEnabled = false
        // With three pages and a limit of 2, every page stays within range of the current one, so
        // switching tabs does not recreate any page.
        binding.mainViewPager.offscreenPageLimit = 2
        binding.mainViewPager.adapter =
            object : FragmentStateAdapter(this@MainFragment) {
                override fun getItemCount(): Int = 3
                override fun createFragment(i: Int): Fragment = when (i) {
                    0 -> HomeFragment()
                    1 -> MaterialLibFragment()
                    2 -> MeFragment()
                    else -> HomeFragment()
                }
            }

        updateBadge()
    }

    /**
     * Tracking errors are swallowed so they never affect navigation.
     */
    private fun trackClick(clickType: Int) {
        runCatching {
            QtEventUtils.qtHomeClick(clickType)
        }
    }

    // The "new" badge stays visible until KV_MATERIAL_LIB_RED has been set
    private fun updateBadge() {
        // Any storage or badge error is only logged, and the badge is left as it was.
        try {

            val showOrHideBadge =
                MmkvUtils.decodeValue<Boolean>("KV_MATERIAL_LIB_RED")
            Timber.a("showOrHideBadge:$showOrHideBadge")
            binding.navView.getOrCreateBadge(R.id.navigation_material_lib).apply {
                backgroundColor = Color.RED
                badgeTextColor = Color.WHITE
                text = "new"
                isVisible = !showOrHideBadge
            }
        } catch (e: Exception) {
            Timber.a("BadgeError,e:${e.message}")
        }
    }

    private fun switchTab(position: Int) {
        binding.mainViewPager.setCurrentItem(position, true)
    }

    /**
     * Takes a nav menu item id, not a page index, and unknown ids fall back to page 0. Setting
     * selectedItemId afterwards keeps the bar's highlight in step with the page. Returns false
     * only if either step throws.
     */
    fun selectFragment(i: Int): Boolean {
        try {
            Timber.a("checkFragment:$i")
            binding.mainViewPager.setCurrentItem(
                when (i) {
                    R.id.navigation_home -> 0
                    R.id.navigation_material_lib -> 1
                    R.id.navigation_me -> 2
                    else -> 0
                },
                true
            )
            binding.navView.selectedItemId = i
            return true
        } catch (e: Exception) {
            Timber.a("checkFragment,e:${e.message}")
            return false
        }

    }

    /**
     * The listener and adapter are detached, and the back callback is disabled and unregistered
     * before super.onDestroyView, so back presses are no longer routed to this fragment.
     */
    override fun onDestroyView() {
        Timber.a("MainFragment,onDestroyView")
        binding.navView.setOnItemSelectedListener(null)
        binding.mainViewPager.adapter = null
        backPressedCallback?.isEnabled = false
        backPressedCallback?.remove()
        backPressedCallback = null
        super.onDestroyView()
    }

    /**
     * Disabling the callback while paused lets back presses reach other handlers when this
     * fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        backPressedCallback?.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        backPressedCallback?.isEnabled = true
        Timber.a("onResume")
    }
}
