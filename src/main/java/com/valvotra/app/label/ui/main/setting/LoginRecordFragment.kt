/*
 * Shows the user's login records in a vertical list with pull-to-refresh. The records come from
 * one of two sources. The first is a JSON array in the list navigation argument, parsed during
 * view setup. The second is LoginViewModel, asked through LoginIntent.GetLoginRecord when the
 * loginRecord state is INIT or the user pulls to refresh. recordsFromArgs ties the two together:
 * once the argument has been parsed, the INIT state no longer triggers a request. ApiToastEffect
 * shows a string-resource error and stops the refresh spinner. onDestroyView detaches the list and
 * cancels the state observation.
 */
package com.valvotra.app.label.ui.main.setting

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.LoginRecordBinding
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.UserLoginRecord
import com.valvotra.app.label.ui.adapter.LoginRecordAdapter
import com.valvotra.app.label.ui.main.me.LoginEffect
import com.valvotra.app.label.ui.main.me.LoginIntent
import com.valvotra.app.label.ui.main.me.LoginRecordState
import com.valvotra.app.label.ui.main.me.LoginState
import com.valvotra.app.label.ui.main.me.LoginViewModel
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.Gson
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class LoginRecordFragment :
    BaseBindingFragment<LoginRecordBinding>(LoginRecordBinding::inflate) {

    private val viewModel: LoginViewModel by viewModel()
    /**
     * Keeps the Job from observeState so onDestroyView can cancel the state callback.
     */
    private var stateJob: Job? = null
    /**
     * Created in setupRecordView and set back to null in onDestroyView, so it is only non-null
     * while the view exists.
     */
    private var adapter: LoginRecordAdapter?=null
    /**
     * Set to true only after the argument JSON has parsed and been submitted to the adapter. A
     * parse failure leaves it false, so the view model load still runs.
     */
    private var recordsFromArgs = false

    private val args: LoginRecordFragmentArgs by navArgs()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.rootLayout.applyStatusBarPadding()
        binding.toolbar.setNavigationOnClickListener { handleBackClick(it) }
        setupRecordView()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // A refresh always asks the view model, even when the records came from the argument. The
        // success state then replaces the list.
        binding.refreshLayout.setOnRefreshListener {
            onRefresh()
        }

        // ApiToastEffect carries a string resource id in errCode and also clears the refresh
        // spinner. ShowToastEffect does not clear it. runCatching swallows the
        // IllegalStateException that requireContext throws when the fragment is not attached. Any
        // other effect type is ignored.
        viewModel.uiEffect.collectIn(this){
            when (it) {
                is LoginEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${it.text}")
                    showFragmentToast(it.text)
                }
                is LoginEffect.ApiToastEffect ->{
                    Timber.a("ApiToastEffect:${it.errCode}")
                    binding.refreshLayout.isRefreshing=false
                    runCatching {
                        requireContext()?.let { context ->
                            showFragmentToast(context.getString(it.errCode))
                        }
                    }
                }

                else -> {}
            }
        }

        // The callback reacts only to the loginRecord part of LoginState.
        stateJob = viewModel.uiState.observeState(this, LoginState::loginRecord) { state ->
            when (state) {
                is LoginRecordState.INIT -> {
                    Timber.a("LoginRecordState.INIT ")
                    // 参数中没有带入记录时才请求加载
                    if(!recordsFromArgs)
                        viewModel.sendUiIntent(LoginIntent.GetLoginRecord)
                }
                is LoginRecordState.LoginRecordSuccess -> {
                    Timber.a("FrameListState.SUCCESS")
                    // 获取数据填充到Adapter上
                    binding.refreshLayout.isRefreshing=false
                    // A null list leaves the adapter's current items in place. The empty check
                    // below runs on whatever the adapter then holds.
                    state.list?.let {
                        adapter?.submitList(it)
                    }

                    // When the list is empty, the refresh layout is hidden entirely and
                    // emptyLayout shows "暂无记录". While that view is up, pull-to-refresh cannot be
                    // reached.
                    if (adapter?.items?.isEmpty()==true){
                        binding.emptyView.emptyLayout.visible()
                        binding.refreshLayout.gone()
                        binding.emptyView.tvEmpty.text="暂无记录"
                        binding.emptyView.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                    }else {
                        binding.emptyView.emptyLayout.gone()
                        binding.refreshLayout.visible()
                    }
                }

            }
        }
    }

    /**
     * 刷新控制点
     */
    private fun onRefresh() {
        viewModel.sendUiIntent(LoginIntent.GetLoginRecord)
    }

    private fun setupRecordView(){
        adapter= LoginRecordAdapter()
        binding.recordList.apply {
            layoutManager= LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
            // The adapter's own state view is turned off before it is attached, so emptiness
            // appears only through binding.emptyView.
            this@LoginRecordFragment.adapter?.isStateViewEnable = false
            adapter=this@LoginRecordFragment.adapter
        }
        try {
            Timber.a("argument.list:" + args.list)
            val list = args.list
            // The argument is used only if it is non-null, not the word "null" in any case after
            // trimming, and not blank. For example, " NULL " is skipped, while "[]" parses to an
            // empty list. That sets recordsFromArgs, shows the empty view and sends no request.
            if (list != null && !list.trim().equals("null",true) && list.trim().length>0){
                // Gson reads the string as an array of UserLoginRecord. Malformed JSON throws and
                // lands in the catch below.
                val loginRecord = Gson().fromJson(
                    args.list,
                    Array<UserLoginRecord>::class.java
                ).toList()
                Timber.a("loginRecord:" + loginRecord)
                adapter?.submitList(loginRecord)
                recordsFromArgs = true
                if (adapter?.items?.isEmpty()==true){
                    binding.emptyView.emptyLayout.visible()
                    binding.refreshLayout.gone()
                    binding.emptyView.tvEmpty.text="暂无记录"
                    binding.emptyView.ivEmpty.setImageResource(R.drawable.img_biaoqian2)
                }else {
                    binding.emptyView.emptyLayout.gone()
                    binding.refreshLayout.visible()
                }
            }
        } catch (e: Exception) {
            // On any exception the list stays empty and recordsFromArgs stays false, so the INIT
            // state will request the records.
            Timber.a("initRecordView,eee:" + e.message)
        }
    }

    /**
     * 处理返回按钮点击
     */
    private fun handleBackClick(view: View) {
        try {
            navigateUp()
        } catch (e: Exception) {
            // 如果导航失败，尝试其他方式
            activity?.finish()
        }
    }

    /**
     * Clears the refresh listener, the adapter, the layout manager and the adapter field before
     * calling super. Afterwards the state Job is cancelled so no further state update touches the
     * destroyed view.
     */
    override fun onDestroyView() {
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recordList.adapter = null
        binding.recordList.layoutManager = null
        adapter = null
        super.onDestroyView()
        Timber.a("onDestroyView")
        stateJob?.cancel()
        stateJob = null
    }
}
