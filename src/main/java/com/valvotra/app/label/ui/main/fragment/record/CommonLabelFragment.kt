/*
 * Shows the user's saved (collect) labels in a paged list and lets the user delete, rename, print
 * or open each one. setupRecyclerView wraps PrintHistoryAdapter in a QuickAdapterHelper with a
 * load-more footer, and the footer sends GetCommonLabelList intents using the offset and limit
 * held in pageInfo. The view model answers through uiState, where the list observer either
 * replaces or appends items, advances pageInfo and sets the footer state. Item actions change the
 * Room rows on Dispatchers.IO and, when the row has a usable cloud id, also send a delete or
 * rename intent. Upload results write the returned cloud id back into the collect or print-history
 * row, and each onResume reloads from the first page.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.PageInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.TemplateSize
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.adapter.LoadMoreFooterAdapter
import com.valvotra.app.label.ui.adapter.PrintHistoryAdapter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.LabelRenamePopup
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.showFragmentToast
import app.label.binding.RecordCommonLabelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File

class CommonLabelFragment : BasePrintFragment<RecordCommonLabelBinding>({ RecordCommonLabelBinding.inflate(it) }) {

    // Koin resolves the view model for this fragment; every list, delete, rename and upload
    // request goes through its sendUiIntent, and its uiState and uiEffect feed the observers set
    // up in initData.
    private val viewModel: CommonLabelViewModel by viewModel<CommonLabelViewModel>()

    // Hold the handles returned by observeState for the upload, list and delete slices of uiState;
    // onDestroyView cancels and clears each one.
    private var listStateJob: Job? = null
    private var uploadStateJob: Job? = null
    private var deleteStateJob: Job? = null
    private var uiJob: Job? = null

    private var printHisAdapter: PrintHistoryAdapter? = null
    private var selectedLabel: CollectRoom? = null
    // Stays -1 until onEdit stores the tapped item's adapter position, which onRenamed then uses
    // as the index to replace.
    private var selectedIndex: Int = -1
    // Paging cursor shared by loadFirstPage (reset to offset 0), the load-more callbacks (read
    // offset and limit) and the list observer (advances offset by limit only after a full batch).
    private val pageInfo = PageInfo()

    // Keeps the combined adapter so the list observer can set trailingLoadState, which drives what
    // the footer shows.
    private var concatAdapter: QuickAdapterHelper? = null

    private var labelRenamePopup: LabelRenamePopup? = null


    // The list adapter is first attached on its own and then replaced by the helper's combined
    // adapter, so the footer rows follow the list items; the item listener is attached last.
    private fun setupRecyclerView() {
        // 创建主Adapter
        printHisAdapter = PrintHistoryAdapter()

        // 设置RecyclerView
        binding.rlvPrintHis.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rlvPrintHis.adapter = printHisAdapter
        // The adapter's own empty view is off because emptiness is shown through the includeEmpty
        // layout instead.
        printHisAdapter?.isStateViewEnable = false

        // 创建加载更多Footer Adapter
        val loadMoreAdapter = LoadMoreFooterAdapter().apply {
            setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
                // Always allowing means only trailingLoadState decides whether the footer can
                // trigger onLoad.
                override fun isAllowLoading(): Boolean {
                    Timber.a("isAllowLoading")
                    return true
                }

                // Requests the batch at the current offset; because offset moves only when the
                // list observer sees a full batch, a second trigger before that repeats the same
                // request.
                override fun onLoad() {
                    Timber.a("执行加载更多的操作, ")
                    this@CommonLabelFragment.viewModel.sendUiIntent(
                        CommonLabelIntent.GetCommonLabelList(pageInfo.offset, pageInfo.limit)
                    )
                }

                // A failure leaves pageInfo untouched, so the retry sends the same offset and
                // limit as the request that failed.
                override fun onFailRetry() {
                    Timber.a("加载失败后，点击重试的操作")
                    this@CommonLabelFragment.viewModel.sendUiIntent(
                        CommonLabelIntent.GetCommonLabelList(pageInfo.offset, pageInfo.limit)
                    )
                }
            })

            // With auto load on, reaching the footer while scrolling starts onLoad without a tap.
            isAutoLoadMore = true
        }


        // 使用Concat方式
        concatAdapter = QuickAdapterHelper.Builder(printHisAdapter!!).setTrailingLoadStateAdapter(loadMoreAdapter).build()
        // From here the RecyclerView shows the helper's adapter, meaning the list items followed
        // by the trailing load-state footer.
        binding.rlvPrintHis.adapter = concatAdapter?.adapter


        printHisAdapter?.setListener(printHisItemSelectListener)
    }

    private val printHisItemSelectListener = object : PrintHistoryAdapter.PrintHistoryListener {
        // The Room delete runs on IO in the background, while the adapter item is removed at once;
        // any exception from the DAO call is caught by runCatching and goes no further.
        override fun onDelete(item: CollectRoom) {
            // 从数据库删除
            lifecycleScope.launch(Dispatchers.IO) {
                runCatching {
                    DatabaseProvider.getCollectDao().deleteByLocalId(item.localIdValue)
                }
            }
            // 从适配器删除
            printHisAdapter?.remove(item)
            val cloudId = item.cloudIdAlias
            // A cloud id counts as usable only when it is non-null, not blank after trimming, and
            // not the text "null" in any case; for example " NULL " sends nothing, while "123"
            // sends DeleteCommonLabelList("123").
            if (cloudId != null && !cloudId.trim().equals("null", true) && cloudId.trim().isNotEmpty()) {
                // 发送一个删除常用标签的请求到网络
                viewModel.sendUiIntent(CommonLabelIntent.DeleteCommonLabelList(cloudId))
            }
            // 刷新列表并显示
            if (printHisAdapter?.items?.isEmpty() == true) {
                // After the last visible item is removed, the first page is requested again and
                // the empty layout is shown straight away; the list observer hides it again if the
                // reload returns rows.
                loadFirstPage()
                binding.includeEmpty.emptyLayout.visible()
                binding.includeEmpty.tvEmpty.setText("暂无标签")
                binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian_1)
            } else {
                binding.includeEmpty.emptyLayout.gone()
            }
        }

        // Only stores the item and its position; the rename itself happens later in
        // labelRenameListener.onRenamed.
        override fun onEdit(item: CollectRoom, position: Int) {
            Timber.a("showLabelRename:$position,$item")
            selectedLabel = item
            selectedIndex = position
            showRenamePopup()
        }

        // The print entry is built with id 0 and uses the collect row's local id as localIdValue, so it
        // is not tied to an existing history row.
        override fun onPrint(item: CollectRoom) {
            // Width, height, label type and both ids come from the collect row, timeValue is empty
            // and orientation is always passed as false whatever item.orientation holds.
            Timber.a("showLabelPrint,$item")
            // 弹出打印界面
            showPrinterPrePopup(
                PrintHistoryRoom(
                    0,
                    item.iconPathAlias,
                    item.titleValue,
                    timeValue = "",
                    localIdValue = item.localIdValue,
                    cloudIdValue = item.cloudIdAlias,
                    labelTypeValue = item.labelTypeValue,
                    labelWidthValue = item.widthValue,
                    labelHeightValue = item.heightValue,
                    orientation = false
                ), true, 6
            )

        }

        // With a usable local id, opens the editor only if a cached file keyed by that id exists,
        // and otherwise does nothing; without one, it tries a cached file keyed by the cloud id
        // and, if that is missing, shows a preview popup built from the row.
        override fun onBodyClick(item: CollectRoom) {
            Timber.a("showLabelEdit,$item")
            // The path is cache dir, TEMPLATE_COLLECT folder name, then prefix, id and suffix;
            // this File feeds only the log line below, and both branches rebuild the path
            // themselves.
            val filePathCache = "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.TEMPLATE_COLLECT.folderName}${File.separator}${FolderInfo.TEMPLATE_COLLECT.prefix}${item.localIdValue}${FolderInfo.TEMPLATE_COLLECT.suffix}"
            val file = File(filePathCache)
            Timber.a("点击常用标签,文件存在:   ${file.exists()}")

            val localId = item.localIdValue
            // Applies the same usability test as the cloud id in onDelete: non-null, not blank and
            // not the text "null".
            if (localId != null && !localId.trim().equals("null", true) && localId.trim().isNotEmpty()) {
                //优先加载本地数据
                val filePath = "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.TEMPLATE_COLLECT.folderName}${File.separator}${FolderInfo.TEMPLATE_COLLECT.prefix}${item.localIdValue}${FolderInfo.TEMPLATE_COLLECT.suffix}"
                // When no cached file exists for the local id, the tap returns silently, with
                // neither editor nor popup.
                if (!File(filePath).exists()) {
                    return
                }
                // 跳转到编辑Activity
                val intent = Intent(requireContext(), LabelEditActivity::class.java).apply {
                    // Opens the editor in OPEN_TEMPLATE mode, passing the cached JSON path plus
                    // the row's label type, width, height and orientation.
                    putExtra("INTENT_LABEL_TYPE", "OPEN_TEMPLATE")
                    putExtra("INTENT_LABEL_JSON_PATH", filePath)
                    putExtra("INTENT_LABEL_JSON_TYPE", item.labelTypeValue)
                    putExtra("INTENT_LABEL_JSON_WIDTH", item.widthValue)
                    putExtra("INTENT_LABEL_JSON_HEIGHT", item.heightValue)
                    putExtra("INTENT_LABEL_JSON_ORIENTATION", item.orientation)
                }

                startActivity(intent)
                // 统计模版使用情况
                QtEventUtils.qtEditorEnter(4L)
            } else {
                //优先加载本地数据
                val filePath = "${App.INSTANCE.cacheDir}${File.separator}${FolderInfo.TEMPLATE_COLLECT.folderName}${File.separator}${FolderInfo.TEMPLATE_COLLECT.prefix}${item.cloudIdAlias}${FolderInfo.TEMPLATE_COLLECT.suffix}"
                // The cloud id takes the local id's place in the file name, e.g. cloud id "123"
                // gives prefix + "123" + suffix in the same folder; when no file exists, the code
                // below calls toLong on cloudIdAlias for both the template id and the file id, so
                // this path expects a numeric cloud id.
                if (File(filePath).exists()) {

                    // 跳转到编辑Activity
                    val intent = Intent(requireContext(), LabelEditActivity::class.java).apply {
                        putExtra("INTENT_LABEL_TYPE", "OPEN_TEMPLATE")
                        putExtra("INTENT_LABEL_JSON_PATH", filePath)
                        putExtra("INTENT_LABEL_JSON_TYPE", item.labelTypeValue)
                        putExtra("INTENT_LABEL_JSON_WIDTH", item.widthValue)
                        putExtra("INTENT_LABEL_JSON_HEIGHT", item.heightValue)
                        putExtra("INTENT_LABEL_JSON_ORIENTATION", item.orientation)
                    }

                    startActivity(intent)
                    // 统计模版使用情况
                    QtEventUtils.qtEditorEnter(4L)
                    // Returning here keeps the preview popup below from also opening after the
                    // editor starts.
                    return
                }

                // 弹出预览弹窗
                val templateData = TemplateData(
                    item.cloudIdAlias!!.toLong(),
                    item.titleValue,
                    ImageFileData(file_id = item.cloudIdAlias.toLong(), origin_file_name = "", file_url = item.iconPathAlias),
                    null,
                    null,
                    null,
                    item.timeValue,
                    "#ffffff",
                    direction = if (item.orientation) "vertical" else "horizontal", // 设备标签方向
                    paper_type = if (item.labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
                        "flow"
                    } else {
                        "gaps"
                    },
                    size = TemplateSize(item.widthValue, item.heightValue)
                )

                // The popup receives direction "vertical" when item.orientation is true, and
                // paper_type "flow" only for CONTINUOUS_LABEL, otherwise "gaps".
                showTemplatePrintPopupWindow(templateData, TemplatePopupType.COLLECT_HIS)
            }

        }
    }

    // initData assigns this; showRenamePopup reads it inside runCatching, so it must already be
    // set for the popup to get a listener.
    private lateinit var labelRenameListener: LabelRenamePopup.RenameListener
    // Any earlier popup is destroyed before a new one is created, so at most one rename popup is
    // held; its title is pre-filled from selectedLabel, or empty when none is stored.
    private fun showRenamePopup() {
        runCatching {
            labelRenamePopup?.onDestroy()
            labelRenamePopup = null
            labelRenamePopup = LabelRenamePopup(requireContext())
            labelRenamePopup?.showPopupWindow()
            labelRenamePopup?.setTitle(selectedLabel?.titleValue ?: "")
            labelRenamePopup?.setRenameListener(labelRenameListener)
        }
    }

    // Both reset and an explicit offset of 0 come before the request, so the list observer sees
    // isFirstPage and replaces the items instead of appending.
    private fun loadFirstPage() {
        pageInfo.reset()
        pageInfo.offset = 0
        viewModel.sendUiIntent(
            CommonLabelIntent.GetCommonLabelList(pageInfo.offset, pageInfo.limit)
        )
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Pads the root view by the system bar insets so the toolbar and list are not drawn under
        // them.
        binding.clRoot.applySystemBarsPadding()

        // 设置toolbar
        binding.toolbar.setNavigationOnClickListener {
            navigateUp()
        }


        setupRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Built before the observers are registered; it edits selectedLabel in place, so the
        // adapter item and the Room row receive the same object with the new title.
        labelRenameListener = object : LabelRenamePopup.RenameListener {
            override fun onRenamed(name: String) {
                runCatching {
                    // If no label was stored by onEdit, nothing happens; otherwise the item at
                    // selectedIndex is replaced, the row is saved on IO, and a rename request goes
                    // out only for a usable cloud id.
                    selectedLabel?.apply {
                        titleValue = name
                        Timber.a("labelName:$this")
                        // 更新适配器中的项目
                        printHisAdapter?.set(selectedIndex, this)

                        lifecycleScope.launch(Dispatchers.IO) {
                            runCatching {
                                DatabaseProvider.getCollectDao().update(this@apply)
                            }
                        }
                        // 发送到服务器
                        val cloudId = cloudIdAlias
                        if (cloudId != null && !cloudId.trim().equals("null", true) && cloudId.trim().isNotEmpty()) {
                            // 发送一个更新常用标签名称的请求到网络
                            viewModel.sendUiIntent(CommonLabelIntent.UpdateCommonLabelName(cloudId, name))
                        }

                    }
                }
            }
        }

        // 监听一次性和粘性事件
        viewModel.uiEffect.collectIn(this) { commonLabelEffect ->
            when (commonLabelEffect) {
                is CommonLabelEffect.ShowToastEffect -> {
                    Timber.a("ShowToastEffect:${commonLabelEffect.text}")
                    showFragmentToast(commonLabelEffect.text)
                }

                is CommonLabelEffect.ApiToastEffect -> {
                    Timber.a("ApiToastEffect:${commonLabelEffect.errCode}")
                    // errCode is resolved as a string resource through requireContext; runCatching
                    // catches the exception requireContext throws when the fragment is no longer
                    // attached.
                    runCatching { showFragmentToast(requireContext().getString(commonLabelEffect.errCode)) }
                }

            }
        }

        // Reacts only to Success; Init is logged and every other state is ignored.
        uploadStateJob = viewModel.uiState.observeState(this, CommonLabelState::commonLabelUploadState) { uploadState ->
            when (uploadState) {
                is LabelUploadState.Init -> { // 初始化状态
                    Timber.a("CommonLabelUploadState.INIT ")
                }

                is LabelUploadState.Success -> { // 上传成功，获取到了网络模版id
                    Timber.d("CommonLabelUploadState.SUCCESS,${uploadState.localId},${uploadState.cloudId},${uploadState.type}")

                    // After a successful upload, the returned cloud id is written back to the
                    // collect row or the print-history row looked up by local id. A missing row
                    // saves nothing.
                    when (uploadState.type) {
                        TemplateUploadType.COLLECT -> {
                            // 更新本地数据
                            lifecycleScope.launch(Dispatchers.IO) {
                                Timber.d("保存本地数据库,COLLECT,${uploadState.localId}")
                                runCatching {
                                    DatabaseProvider.getCollectDao().getByLocalId(uploadState.localId)
                                        ?.also { room ->
                                            room.cloudIdAlias = uploadState.cloudId
                                            DatabaseProvider.getCollectDao().update(room)
                                        }
                                }
                            }
                        }

                        TemplateUploadType.HIS -> {
                            // 更新本地数据
                            lifecycleScope.launch(Dispatchers.IO) {
                                Timber.d("保存本地数据库,HIS,${uploadState.localId}")
                                runCatching {
                                    DatabaseProvider.getPrintHisDao().getByLocalId(uploadState.localId)
                                        ?.also { room ->
                                            room.cloudIdValue = uploadState.cloudId
                                            DatabaseProvider.getPrintHisDao().update(room)
                                        }
                                }
                            }
                        }

                        else -> {

                        }
                    }

                }

                else -> {

                }
            }
        }

        // The list observer chooses between replacing and appending items, moves the cursor, and
        // then sets the footer and empty layout from the batch sizes.
        listStateJob = viewModel.uiState.observeState(this, CommonLabelState::commonLabelState) { state ->
            when (state) {
                is CommonLabelState2.Init -> { // 初始化状态
                    Timber.a("CommonLabelDataState.INIT ")
                }

                is CommonLabelState2.CommonLabelNetDataState -> {
                    Timber.d("CommonLabelDataState.CommonLabelNetDataState,${state.commonLabelList}")
                    // When the adapter is empty but a later page arrives with rows, those rows
                    // replace the list and pageInfo is not advanced for that batch.
                    state.commonLabelList.let { it ->

                        if (printHisAdapter?.items?.isEmpty() == true && it.isNotEmpty() && !pageInfo.isFirstPage()) { // 当前列表数据为空，且不是第一页，先重置列表数据
                            // 重置适配器数据
                            printHisAdapter?.submitList(it)
                        } else {
                            if (pageInfo.isFirstPage()) {
                                // A first-page result replaces the whole list, which is how each
                                // onResume reload drops the rows shown before.
                                printHisAdapter?.submitList(it)
                            } else {
                                printHisAdapter?.addAll(it)
                            }
                            // The cursor moves only when either the network batch or the local
                            // batch reached the limit; for example, with limit 20, netSize 20 and
                            // localSize 5 move the offset from 0 to 20, while 12 and 8 leave it in
                            // place.
                            if (state.netSize >= pageInfo.limit || state.localSize >= pageInfo.limit) {
                                // 更新分页信息
                                pageInfo.nextPage()
                                pageInfo.offset += pageInfo.limit
                            }
                        }


                        // 重置加载更多状态
                        concatAdapter?.trailingLoadState = LoadState.NotLoading(
                            state.netSize < pageInfo.limit && state.localSize < pageInfo.limit
                        )

                        // 检查是否已到达末尾
                        if (state.netSize < pageInfo.limit && state.localSize < pageInfo.limit) {
                            // When both batches fall short of the limit, the NotLoading(true) set
                            // just above is replaced with None, so the footer stops offering more.
                            concatAdapter?.trailingLoadState = LoadState.None
                        }
                    }

                    // Checked after every successful load, so an empty result shows the empty
                    // layout with the label image.
                    if (printHisAdapter?.items?.isEmpty() == true) {
                        binding.includeEmpty.emptyLayout.visible()
                        binding.includeEmpty.tvEmpty.setText("暂无标签")
                        binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_biaoqian_1)
                    } else {
                        binding.includeEmpty.emptyLayout.gone()
                    }


                }

                is CommonLabelState2.CommonLabelFail -> {
                    // The error state lets the footer call onFailRetry; with no items on screen,
                    // the empty layout switches to the network image instead.
                    Timber.a("CommonLabelDataState.FAIL")

                    // 显示错误状态
                    concatAdapter?.trailingLoadState = LoadState.Error(Throwable(state.msg))
                    if (printHisAdapter?.items?.isEmpty() == true) {
                        binding.includeEmpty.emptyLayout.visible()
                        binding.includeEmpty.tvEmpty.setText("暂无网络")
                        binding.includeEmpty.ivEmpty.setImageResource(R.drawable.img_wifi)
                    } else {
                        binding.includeEmpty.emptyLayout.gone()
                    }
                }
            }

        }
        // DeleteAll reloads from the first page only when the adapter is already empty; other
        // states are ignored.
        deleteStateJob = viewModel.uiState.observeState(this, CommonLabelState::commonLabelDeleteState) { deleteState ->
            when (deleteState) {
                is DeleteState.Init -> { // 初始化状态
                    Timber.a("CommonLabelDeleteState.INIT ")
                }

                is DeleteState.DeleteAll -> {
                    Timber.d("CommonLabelDeleteState.DELETEAll,${printHisAdapter?.items?.size}")
                    if (printHisAdapter?.items?.isEmpty() == true) {
                        loadFirstPage()
                    }
                }

                else -> {

                }
            }
        }


    }

    // The list is reloaded from the first page on every resume, including a return from
    // LabelEditActivity, and replaces whatever was shown.
    override fun onResume() {
        super.onResume()
        // 加载首屏数据
        loadFirstPage()
    }

    // The adapter, layout manager and popup are released before super.onDestroyView, and the state
    // jobs are then cancelled so no observer touches a view that no longer exists.
    override fun onDestroyView() {
        // 清理适配器数据
        printHisAdapter = null
        selectedLabel = null
        // 清理RecyclerView
        binding.rlvPrintHis.adapter = null
        binding.rlvPrintHis.layoutManager = null
        // 销毁弹窗
        labelRenamePopup?.onDestroy()
        labelRenamePopup = null

        super.onDestroyView()
        Timber.a("onDestroyView")
        concatAdapter = null
        listStateJob?.cancel()
        listStateJob = null
        uploadStateJob?.cancel()
        uploadStateJob = null
        deleteStateJob?.cancel()
        deleteStateJob = null
        uiJob?.cancel()
        uiJob = null
    }
}
