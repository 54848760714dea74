/*
 * Hosts one fragment chosen at run time from the launching intent. initData joins the app package
 * name with the "INTENT_FRAGMENT_NAME" extra, creates that class by reflection, hands it the title
 * and URL extras as arguments, and swaps it into the fcv_empty container.
 */
package com.valvotra.app.label.ui.main.fragment.record

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.label.binding.ActivityLayoutEmptyBinding
import com.valvotra.app.label.R
import com.valvotra.app.mvi.base.BaseBindingActivity
import timber.log.Timber

/**
 * 用来装载一个具体的Fragment
 */
class EmptyFragmentContainerActivity :
    BaseBindingActivity<ActivityLayoutEmptyBinding>(ActivityLayoutEmptyBinding::inflate) {

    override fun initData(savedInstanceState: Bundle?) {
        try {
            // 要加载的fragment名称
            val fragmentName = intent.getStringExtra("INTENT_FRAGMENT_NAME")
            // 要加载的fragment要显示的标题
            val title = intent.getStringExtra("INTENT_WEB_VIEW_TITLE")
            // 要加载的fragment要显示的URL(webView)
            val url = intent.getStringExtra("INTENT_WEB_VIEW_URL")
            // No separator is added, so the fragmentName extra must begin with its own leading dot
            // to form a valid class name.
            val name = "$packageName$fragmentName"
            Timber.d("fragmentName:${name}, url:$url title:$title")

            // This needs a class with a public no-argument constructor; a missing class or a
            // non-Fragment type throws, which the catch below logs, leaving the container empty.
            val classInstance: Fragment =
                Class.forName(name).newInstance() as Fragment
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)
            // The arguments are set before the commit, so the fragment can read them under the
            // keys "title" and "url".
            classInstance.arguments = bundle
            val trans = supportFragmentManager.beginTransaction()
            trans.replace(R.id.fcv_empty, classInstance)
            trans.commit()
        } catch (e: Exception) {
            Timber.e(e, "initData")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
    }
}
