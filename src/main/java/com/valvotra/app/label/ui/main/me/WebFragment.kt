/*
 * Shows a web page in a WebView that is built in code and added to the root layout under the
 * toolbar and progress bar. initView must run before initData, because initView creates the
 * WebView and stores it in webView, and initData then loads the url argument into it. The
 * WebChromeClient drives the progress bar. onDestroyView removes and destroys the WebView, so the
 * next view creation builds a new one.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import app.label.binding.FragmentWebBinding
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import timber.log.Timber

/**
 * Web page: shows the "url" argument under a toolbar titled with the "title" argument, with the
 * loading progress in the bar under the toolbar. Back goes through the page history first.
 */
class WebFragment : BaseBindingFragment<FragmentWebBinding>(FragmentWebBinding::inflate) {

    private var webView: WebView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.rootLayoutRef.applyStatusBarPadding()
        binding.toolbar.setNavigationOnClickListener {
            val web = webView
            if (web != null && web.canGoBack()) {
                web.goBack()
            } else {
                // When the page has no history left, the screen is left instead; if navigateUp
                // throws, the hosting activity is finished.
                try {
                    navigateUp()
                } catch (e: Exception) {
                    activity?.finish()
                }
            }
        }
        // The page fills the space under the progress bar.
        val web = WebView(requireContext())
        // A height of 0 inside a ConstraintLayout means the height comes from the top and bottom
        // constraints set below.
        web.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            topToBottom = binding.progressBar.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links loading inside this WebView rather than
        // handing them to another app.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // The bar is hidden at 100 and shown again for any lower value, so a new page load
                // brings it back.
                if (newProgress >= 100) {
                    binding.progressBar.gone()
                } else {
                    binding.progressBar.visible()
                }
            }
        }
        binding.rootLayoutRef.addView(web)
        webView = web
    }

    override fun initData(savedInstanceState: Bundle?) {
        val url = arguments?.getString("url").orEmpty()
        val title = arguments?.getString("title").orEmpty()
        Timber.d("WebFragment,url:$url,title:$title")
        binding.toolbarTitle.text = title
        // An empty or missing url leaves the page blank.
        if (url.isNotEmpty()) {
            webView?.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        webView?.let {
            binding.rootLayoutRef.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }
}
