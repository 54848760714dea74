/*
 * Waits briefly, then tells the template page currently shown in the tool pager to refresh its
 * download status.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.fragment.app.Fragment
import kotlinx.coroutines.delay

private suspend inline fun LabelEditActivity.refreshTemplateData() {
    // The 500 ms pause gives pending page or data changes time to settle first.
    delay(500)
    try {
        // The "f" plus position tag matches the tag ViewPager2's FragmentStateAdapter gives page
        // fragments when item ids equal positions.
        val currentFragment: Fragment? = supportFragmentManager.findFragmentByTag("f${binding.vpTabToolsTemplate.currentItem}")
        if (currentFragment!= null && currentFragment is TemplateTypeFragment){
            currentFragment.refreshDownloadStatus()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
