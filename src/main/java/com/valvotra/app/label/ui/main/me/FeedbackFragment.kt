/*
 * Shows the feedback screen, where the copy button puts the support email address on the clipboard
 * and confirms with a toast. Back navigation tries to navigate up and finishes the activity if
 * that throws.
 */
package com.valvotra.app.label.ui.main.me

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.core.content.getSystemService
import app.label.binding.FragmentFeedbackBinding
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.utils.showFragmentToast
import timber.log.Timber

class FeedbackFragment : BasePrintFragment<FragmentFeedbackBinding>(FragmentFeedbackBinding::inflate) {

    private fun onBackClick(fragment: FeedbackFragment, view: View) {
        try {
            fragment.navigateUp()
        } catch (e: Exception) {
            fragment.activity?.finish()
        }
    }

    private fun onCopyClick(fragment: FeedbackFragment, view: View) {
        fragment.copyEmailAddress()
    }

    private fun copyEmailAddress() {
        try {
            // The clipboard service comes back nullable, and when it is null no clip is set.
            val clipboardManager = requireContext().getSystemService<ClipboardManager>()
            val clipData = ClipData.newPlainText("Label", "support-center@mail.example")
            clipboardManager?.setPrimaryClip(clipData)
            showFragmentToast("复制成功")
        }catch (e:Exception){
            Timber.e("e:"+e.message)
            showFragmentToast("复制失败，请手动长按邮箱地址进行复制")
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clMeFeedback.applyStatusBarPadding()
        binding.toolbar.setNavigationOnClickListener { view ->
            onBackClick(this, view)
        }
        binding.copyButton.setOnClickListener { view ->
            onCopyClick(this, view)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
