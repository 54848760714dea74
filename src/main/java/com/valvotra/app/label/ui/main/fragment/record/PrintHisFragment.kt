/*
 * Lists print history page by page from the view model and lets rows be reprinted, reopened in the
 * editor or deleted. pageInfo holds the paging offset; loadFirstPage resets it on every resume and
 * after a delete-all state. Deleting removes local rows from Room and from the list at once, and
 * asks the view model to delete the cloud ids. Reopening prefers a cached JSON keyed by the local
 * id, then one keyed by the cloud id, and otherwise shows the template popup built from the row.
 */
package com.valvotra.app.label.ui.main.fragment.record

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.label.binding.RecordPrintHisBinding
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.TemplateSize
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.PrintHisAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File

/**
 * 打印记录：本地与云端的打印历史，可再次编辑、打印，管理模式下批量删除
 */
class PrintHisFragment : BasePrintFragment<RecordPrintHisBinding>(RecordPrintHisBinding::inflate) {

    private val viewModel: PrintHisViewModel by viewModel()

    /**
     * Both are nulled in onDestroyView, so every use goes through a safe call.
     */
    private var printHisAdapter: PrintHisAdapter? = null
    private var loadMoreHelper: QuickAdapterHelper? = null
    /**
     * Offset and limit for the next request; the offset grows by limit after each page that
     * filled.
     */
    private val pageInfo = PageInfo()

    /** 是否处于管理（批量删除）状态 */
    private var manageMode = false

    /**
     * Collectors started in initData and cancelled in onDestroyView.
     */
    private var listStateJob: Job? = null
    private var deleteStateJob: Job? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clRoot.applySystemBarsPadding()
        binding.toolbarTitle.text = "打印记录"
        binding.toolbar.setNavigationOnClickListener {
            navigateUp()
        }
        binding.toolbarSelect.text = "管理"
        binding.toolbarSelect.setOnClickListener {
            setManageMode(!manageMode)
        }
        binding.btPrintHisDel.text = "删除"
        binding.btPrintHisDel.setOnClickListener {
            deleteSelected()
        }
        binding.cbPrintHisSelect.text = "全选"
        binding.cbPrintHisSelect.setOnClickListener {
            // Selects or clears every row to match the box while staying in manage mode.
            printHisAdapter?.setManageState(true, binding.cbPrintHisSelect.isChecked)
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        printHisAdapter = PrintHisAdapter()
        binding.rlvPrintHis.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The empty state is handled by refreshEmptyView instead of the adapter's state view.
        printHisAdapter?.isStateViewEnable = false
        val loadMoreAdapter = LoadMoreFooterAdapter().apply {
            // Load-more and retry send the same request; the offset only moves after a full page.
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun onLoad() {
                    Timber.d("执行加载更多的操作,${pageInfo.offset}")
                    viewModel.sendUiIntent(PrintHisIntent.GetPrintHisList(pageInfo.offset, pageInfo.limit))
                }

                override fun onFailRetry() {
                    Timber.d("加载失败后，点击重试的操作,${pageInfo.offset}")
                    viewModel.sendUiIntent(PrintHisIntent.GetPrintHisList(pageInfo.offset, pageInfo.limit))
                }
            })
            isAutoLoadMore = true
        }
        // The non-null assertion holds because the adapter was assigned just above.
        loadMoreHelper = QuickAdapterHelper.Builder(printHisAdapter!!)
            .setTrailingLoadStateAdapter(loadMoreAdapter)
            .build()
        // The helper's combined adapter with the footer is attached, not printHisAdapter itself.
        binding.rlvPrintHis.adapter = loadMoreHelper?.adapter
        printHisAdapter?.setListener(printHisActionListener)
    }

    private val printHisActionListener = object : PrintHisAdapter.PrintHisActionListener {
        override fun onPrint(item: PrintHistoryRoom) {
            Timber.d("打印历史打印:$item")
            showPrinterPrePopup(item, openType = 3)
        }

        override fun onEdit(item: PrintHistoryRoom, position: Int) {
            openHistory(item)
        }

        override fun onDelete(item: PrintHistoryRoom) {
            deleteHistories(listOf(item))
        }

        override fun onBodyClick(item: PrintHistoryRoom) {
            openHistory(item)
        }

        // all() is true for an empty list, so with no rows left the box turns checked.
        override fun onSelectChange(item: PrintHistoryRoom) {
            // 全选框跟随条目的勾选状态
            binding.cbPrintHisSelect.isChecked = printHisAdapter?.items?.all { it.isSelected } == true
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // ApiToastEffect carries a string resource id. runCatching drops the toast when the
        // fragment is detached or the id is not found.
        viewModel.uiEffect.collectIn(this) { effect ->
            when (effect) {
                is PrintHisEffect.ShowToastEffect -> showFragmentToast(effect.text)
                is PrintHisEffect.ApiToastEffect -> runCatching {
                    showFragmentToast(requireContext().getString(effect.errCode))
                }
            }
        }
        listStateJob = viewModel.uiState.observeState(this, PrintHisState::printHisNetState) { state ->
            when (state) {
                is PrintHistoryState.Init -> Timber.d("PrintHistoryState.INIT")

                is PrintHistoryState.NetPrintHisState -> {
                    Timber.d("PrintHistoryState.NetPrintHisState,${state.printHisList.size}")
                    // The first page replaces the list, and later pages append to it.
                    if (pageInfo.isFirstPage()) {
                        printHisAdapter?.submitList(state.printHisList)
                    } else {
                        printHisAdapter?.addAll(state.printHisList)
                    }
                    // The page moves on when either source filled a page.
                    val hasMore = state.netSize >= pageInfo.limit || state.localSize >= pageInfo.limit
                    if (hasMore) {
                        // Example: with limit 20, offset 0 and netSize 20, the page advances and
                        // the offset becomes 20. With netSize 12 and localSize 5, paging stops.
                        pageInfo.nextPage()
                        pageInfo.offset += pageInfo.limit
                    }
                    // NotLoading(true) marks the end, then None hides the footer entirely.
                    loadMoreHelper?.trailingLoadState = LoadState.NotLoading(!hasMore)
                    if (!hasMore) {
                        loadMoreHelper?.trailingLoadState = LoadState.None
                    }
                    refreshEmptyView("暂无打印记录", R.drawable.img_shiyongjilu)
                }

                is PrintHistoryState.Fail -> {
                    Timber.d("PrintHistoryState.FAIL,${state.msg}")
                    // The error state lets the footer offer retry, which resends the same offset.
                    loadMoreHelper?.trailingLoadState = LoadState.Error(Throwable(state.msg))
                    // The no-network text appears only when the list is empty.
                    refreshEmptyView("暂无网络", R.drawable.img_wifi)
                }
            }
        }
        deleteStateJob = viewModel.uiState.observeState(this, PrintHisState::printHisDeleteState) { state ->
            if (state is LabelDeleteState.DeleteAll) {
                Timber.d("PrintHisDeleteState.DELETEAll")
                // After a server-side delete-all, the list reloads from the start.
                loadFirstPage()
            }
        }
    }

    private fun refreshEmptyView(text: String, image: Int) {
        // Only an empty list shows the empty layout; a null adapter hides it.
        if (printHisAdapter?.items?.isEmpty() == true) {
            binding.includeEmpty.emptyLayout.visible()
            binding.includeEmpty.tvEmpty.text = text
            binding.includeEmpty.ivEmpty.setImageResource(image)
        } else {
            binding.includeEmpty.emptyLayout.gone()
        }
    }

    private fun loadFirstPage() {
        pageInfo.reset()
        // reset() is followed by an explicit zero offset, so the next result counts as the first
        // page.
        pageInfo.offset = 0
        viewModel.sendUiIntent(PrintHisIntent.GetPrintHisList(pageInfo.offset, pageInfo.limit))
    }

    private fun setManageMode(manage: Boolean) {
        manageMode = manage
        binding.toolbarSelect.text = if (manage) "完成" else "管理"
        // Both entering and leaving manage mode clear the select-all box and every row's
        // selection.
        binding.cbPrintHisSelect.isChecked = false
        if (manage) binding.clPrintHisManage.visible() else binding.clPrintHisManage.gone()
        printHisAdapter?.setManageState(manage, false)
    }

    private fun deleteSelected() {
        val selected = printHisAdapter?.items?.filter { it.isSelected } ?: emptyList()
        if (selected.isEmpty()) {
            showFragmentToast("请选择要删除的记录")
            return
        }
        deleteHistories(selected)
        // Manage mode ends after each batch delete.
        setManageMode(false)
    }

    /**
     * 本地记录从数据库删除并移出列表；有云端id的记录再请求服务器删除，删除成功后重新加载
     */
    private fun deleteHistories(items: List<PrintHistoryRoom>) {
        // Rows without a local id have no Room row to delete.
        val localIds = items.map { it.localIdValue }.filter { it.isNotBlank() }
        if (localIds.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                // A failed database delete is swallowed; the row is already gone from the list.
                runCatching { DatabaseProvider.getPrintHisDao().deleteByLocalIds(localIds) }
            }
        }
        // Rows leave the list at once, without waiting for the database or the server.
        items.forEach { printHisAdapter?.remove(it) }
        // Blank or non-numeric cloud ids are skipped; for example " 123 " becomes 123 after trim.
        val cloudIds = items.mapNotNull { it.cloudIdValue.trim().toLongOrNull() }
        if (cloudIds.isNotEmpty()) {
            viewModel.sendUiIntent(PrintHisIntent.DeletePrintHisList(cloudIds))
        }
        refreshEmptyView("暂无打印记录", R.drawable.img_shiyongjilu)
    }

    /**
     * 打开打印记录：先找本地id的json，再找云端id的json，都没有时弹出模板弹窗从云端下载
     */
    private fun openHistory(item: PrintHistoryRoom) {
        // Both candidate paths share folder, prefix and suffix and differ only in the id.
        val folder = "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.PRINT_HIS.folderName}${File.separator}"
        val localFile = File(folder + FolderInfo.PRINT_HIS.prefix + item.localIdValue + FolderInfo.PRINT_HIS.suffix)
        val cloudFile = File(folder + FolderInfo.PRINT_HIS.prefix + item.cloudIdValue + FolderInfo.PRINT_HIS.suffix)
        val jsonFile = when {
            // A blank id is skipped even if a file exists, since prefix plus suffix alone would
            // still name a file.
            item.localIdValue.isNotBlank() && localFile.exists() -> localFile
            item.cloudIdValue.isNotBlank() && cloudFile.exists() -> cloudFile
            else -> null
        }
        if (jsonFile != null) {
            startActivity(
                Intent(requireContext(), LabelEditActivity::class.java)
                    .putExtra("INTENT_LABEL_TYPE", "OPEN_TEMPLATE")
                    .putExtra("INTENT_LABEL_JSON_PATH", jsonFile.absolutePath)
                    .putExtra("INTENT_LABEL_JSON_TYPE", item.labelTypeValue)
                    .putExtra("INTENT_LABEL_JSON_WIDTH", item.labelWidthValue)
                    .putExtra("INTENT_LABEL_JSON_HEIGHT", item.labelHeightValue)
                    .putExtra("INTENT_LABEL_JSON_ORIENTATION", item.orientation)
            )
            QtEventUtils.qtEditorEnter(2)
            return
        }
        // Without a numeric cloud id there is nothing to fetch, so the click does nothing.
        val cloudId = item.cloudIdValue.trim().toLongOrNull() ?: return
        // Fields the row doesn't keep are null or fixed. CONTINUOUS_LABEL maps to "flow" and every
        // other type to "gaps"; orientation true maps to "vertical".
        val template = TemplateData(
            id = cloudId,
            name = item.titleValue,
            cover_image = ImageFileData(file_id = cloudId, origin_file_name = "", file_url = item.iconPathValue),
            resources = null,
            categories = null,
            files = null,
            create_at = null,
            color = "#ffffff",
            direction = if (item.orientation) "vertical" else "horizontal",
            paper_type = if (item.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) "flow" else "gaps",
            size = TemplateSize(item.labelWidthValue, item.labelHeightValue),
            update_at = item.timeValue
        )
        showTemplatePrintPopupWindow(template, TemplatePopupType.PRINT_HIS)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page, so prints made elsewhere show up.
        loadFirstPage()
    }

    override fun onDestroyView() {
        // Detaches the adapters and drops the references so the old views are not held past this
        // view; later callbacks find null.
        binding.rlvPrintHis.adapter = null
        binding.rlvPrintHis.layoutManager = null
        printHisAdapter = null
        loadMoreHelper = null
        super.onDestroyView()
        // The collector jobs are cancelled explicitly, since initData starts new ones each time
        // the view is created.
        listStateJob?.cancel()
        listStateJob = null
        deleteStateJob?.cancel()
        deleteStateJob = null
    }
}
