/*
 * Shows one tab of sticker choices in a four-column grid. The tab holds one of three things: a
 * built-in set of drawables picked by index, the recently used history when index is -1, or a
 * downloadable pack when stickerData is given. For a pack, the zip is downloaded into the cache
 * and unzipped into a per-pack sticker folder, and that folder's .png and .jpg files are then
 * listed into the grid; a folder that is already unpacked is read directly. Tapping a sticker
 * posts a LabelToolsStickerItemState event through the application-scoped event bus and records
 * the sticker at the front of a history list stored under KV_STICKER_HIS. The history tab rereads
 * that list on every resume.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import coil.load
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.LatelyFileData
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.model.data.parseLatelyDataList
import com.valvotra.app.label.ui.adapter.StickerAdapter2
import com.valvotra.app.label.utils.DownloadManager
import com.valvotra.app.label.utils.DownloadStatus
import com.valvotra.app.label.utils.LabelFileUtils
import com.valvotra.app.label.utils.ZipFileManager
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.fragmentDpToPxInt
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.showFragmentToast
import com.google.gson.GsonBuilder
import app.label.binding.StickerTypeBinding
import app.label.event.LabelEvent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter4.util.setOnDebouncedItemClick

/**
 * index selects the built-in set (0, 1 or 2), and -1 means history mode. A non-null stickerData
 * turns the tab into a downloadable pack keyed by its id. Both arrive through the constructor, so
 * a fragment built through the no-argument constructor gets -1 and null.
 */
class StickerTypeFragment(private val index: Long = -1L, private val stickerData: StickerData? = null) :
    BaseBindingFragment<StickerTypeBinding>({ StickerTypeBinding.inflate(it) }) {

    // Holds the running download-and-unzip coroutine. It is checked so repeated taps are ignored
    // while it is active, and it is cancelled in onDestroyView.
    private var downloadJob: Job? = null

    // Created in setupList and set to null in onDestroyView, which is why every use goes through
    // ?. and does nothing once the view is gone.
    private var adapter: StickerAdapter2? = null

    // Backing list handed to the adapter. setupList fills it with built-in stickers,
    // readFilesFromCacheDir appends unpacked files to it, and loadHistoryStickers replaces its
    // contents with history entries.
    private var stickerList: MutableList<StickerData> = arrayListOf()

    // Downloads the pack zip, unzips it into the pack's sticker folder, then hands off to
    // readFilesFromCacheDir. It returns at once when there is no pack or when a previous job is
    // still active.
    private fun onDownloadClick(v: View) {
        if (stickerData == null) return
        if (downloadJob?.isActive == true) return
        // Blanks the button and swaps the grid for the progress group before any work starts, so
        // the user sees the download running.
        binding.editButton.text = ""
        binding.typeRecyclerView.gone()
        binding.printDownloadingGroup.visible()
        downloadJob = lifecycleScope.launch {
            // Set when the Err branch has already shown the toast and reset the UI, so the check
            // after await does not show a second failure toast.
            var errReported = false
            // Both flows are collected inside this block, so the returned downloadSucc is the
            // value left after the download and unzip flows have finished.
            val deferred = async {
                var downloadSucc = false
                // For id 42 the zip goes to <cacheDir>/<TEMP_ZIP folder>/<prefix>42<suffix> and
                // unpacks to <cacheDir>/<STICKER folder>/<prefix>42. initData and
                // readFilesFromCacheDir look in that same folder.
                val targetFilePath =
                    requireContext().cacheDir.toString() + File.separator + FolderInfo.TEMP_ZIP.folderName + File.separator + FolderInfo.TEMP_ZIP.prefix + stickerData.id + FolderInfo.TEMP_ZIP.suffix

                val targetUnzipPath =
                    requireContext().cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + stickerData.id

                if (stickerData.resources != null) {
                    val fileUrl = stickerData.resources!!.file_url
                    // A null or blank URL, or the literal text "null" in any case after trimming,
                    // skips the download. downloadSucc then stays false and the branch after await
                    // reports the failure.
                    if (fileUrl != null && !fileUrl.trim().equals("null", true) && fileUrl.trim().isNotEmpty()) {
                        DownloadManager.download(stickerData.resources!!.file_url, targetFilePath)
                            .collect {
                                // Only Done and Err statuses are acted on; any other status the
                                // flow emits is ignored.
                                if (it is DownloadStatus.Done) {
                                    Timber.d("zip保存完毕," + it.file.absolutePath)
                                    try {
                                        // The unzip flow emits booleans, and the last one emitted
                                        // decides downloadSucc. The zip file is deleted only after
                                        // an emission reports success.
                                        ZipFileManager.unzip(
                                            it.file.absolutePath, targetUnzipPath
                                        ).collect { success ->
                                            if (success) {
                                                Timber.d("zip解压完毕," + targetUnzipPath)
                                                LabelFileUtils.deleteFileOrDirectory(File(it.file.absolutePath))
                                                downloadSucc = true
                                            } else {
                                                downloadSucc = false
                                                Timber.d("zip解压失败," + targetUnzipPath)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        downloadSucc = false
                                        Timber.d("解压失败," + Unit)
                                    }
                                } else if (it is DownloadStatus.Err) {
                                    it.t.printStackTrace()
                                    downloadSucc = false
                                    Timber.d("zip保存失败," + Unit)
                                    errReported = true
                                    showFragmentToast("下载失败,请重试")
                                    binding.editButton.text = "立即下载"
                                    binding.printDownloadingGroup.gone()
                                }
                            }
                    }
                }
                return@async downloadSucc
            }
            // On success, the unpacked folder is read into the grid. On a failure that was not
            // already reported, the button text is restored and the progress group is hidden.
            if (deferred.await()) {
                readFilesFromCacheDir(stickerData.id)
            } else if (!errReported) {
                showFragmentToast("下载失败,请重试")
                binding.editButton.text = "立即下载"
                binding.printDownloadingGroup.gone()
            }
        }

    }

    // Creates the adapter and fills stickerList with a fixed drawable set: 18 for index 0, 13 for
    // index 1 and 20 for index 2. Any other index, including -1, leaves the list empty here, and
    // it is filled later by history or by a pack read.
    private fun setupList() {
        adapter = StickerAdapter2()
        stickerList.clear()
        if (index != -1L) {
            when (index) {
                0L -> {
                    // Each built-in entry stores its drawable resource id as the id and the
                    // resource name as the name, with no cover_image. A tap on it therefore
                    // records LOCAL_RES, and loadHistoryStickers finds the drawable again from
                    // that name.
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_1.toLong(), "ic_sticker_veg_1", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_2.toLong(), "ic_sticker_veg_2", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_3.toLong(), "ic_sticker_veg_3", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_4.toLong(), "ic_sticker_veg_4", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_5.toLong(), "ic_sticker_veg_5", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_6.toLong(), "ic_sticker_veg_6", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_7.toLong(), "ic_sticker_veg_7", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_8.toLong(), "ic_sticker_veg_8", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_9.toLong(), "ic_sticker_veg_9", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_10.toLong(), "ic_sticker_veg_10", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_11.toLong(), "ic_sticker_veg_11", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_12.toLong(), "ic_sticker_veg_12", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_13.toLong(), "ic_sticker_veg_13", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_14.toLong(), "ic_sticker_veg_14", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_15.toLong(), "ic_sticker_veg_15", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_16.toLong(), "ic_sticker_veg_16", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_17.toLong(), "ic_sticker_veg_17", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_veg_18.toLong(), "ic_sticker_veg_18", null, null, null))
                }
                1L -> {
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_1.toLong(), "ic_sticker_meat_1", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_2.toLong(), "ic_sticker_meat_2", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_3.toLong(), "ic_sticker_meat_3", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_4.toLong(), "ic_sticker_meat_4", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_5.toLong(), "ic_sticker_meat_5", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_6.toLong(), "ic_sticker_meat_6", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_7.toLong(), "ic_sticker_meat_7", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_8.toLong(), "ic_sticker_meat_8", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_9.toLong(), "ic_sticker_meat_9", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_10.toLong(), "ic_sticker_meat_10", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_11.toLong(), "ic_sticker_meat_11", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_12.toLong(), "ic_sticker_meat_12", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_meat_13.toLong(), "ic_sticker_meat_13", null, null, null))
                }
                2L -> {
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_1.toLong(), "ic_sticker_cos_1", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_2.toLong(), "ic_sticker_cos_2", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_3.toLong(), "ic_sticker_cos_3", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_4.toLong(), "ic_sticker_cos_4", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_5.toLong(), "ic_sticker_cos_5", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_6.toLong(), "ic_sticker_cos_6", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_7.toLong(), "ic_sticker_cos_7", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_8.toLong(), "ic_sticker_cos_8", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_9.toLong(), "ic_sticker_cos_9", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_10.toLong(), "ic_sticker_cos_10", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_11.toLong(), "ic_sticker_cos_11", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_12.toLong(), "ic_sticker_cos_12", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_13.toLong(), "ic_sticker_cos_13", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_14.toLong(), "ic_sticker_cos_14", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_15.toLong(), "ic_sticker_cos_15", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_16.toLong(), "ic_sticker_cos_16", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_17.toLong(), "ic_sticker_cos_17", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_18.toLong(), "ic_sticker_cos_18", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_19.toLong(), "ic_sticker_cos_19", null, null, null))
                    stickerList.add(StickerData(R.drawable.ic_sticker_cos_20.toLong(), "ic_sticker_cos_20", null, null, null))
                }
                else -> {
                }
            }
        }
        // The state view is turned off, so the loading layout set on the next line is not shown
        // when the list is empty.
        binding.typeRecyclerView.layoutManager = QuickGridLayoutManager(requireContext(), 4)
        adapter?.isStateViewEnable = false
        context?.let { adapter?.setStateViewLayout(it, R.layout.item_loading_view) }
        binding.typeRecyclerView.adapter = adapter
        adapter?.submitList(stickerList)
        // The 200 ms debounce means a quick double tap posts one event and writes one history
        // entry.
        adapter?.setOnDebouncedItemClick(200L) { adapter, view, i ->
            val item = adapter.getItem(i) as StickerData?
            if (item != null) {
                Timber.d("onItemClick " + i + "," + item)

                var curType = ImageElementType.LOCAL_RES
                var name = ""

                // Decides how the picked sticker is referenced. No cover_image gives LOCAL_RES
                // with the drawable name. A cover whose file exists in the pack folder gives
                // LOCAL_PATH with the file name. Otherwise it gives URL with the cover's file_url,
                // or an empty string when that is null.
                if (item.cover_image == null) {
                    curType = ImageElementType.LOCAL_RES
                    name = item.name
                } else {
                    // With file_id 42 and origin_file_name a.png this is <cacheDir>/<STICKER
                    // folder>/<prefix>42/a.png.
                    val targetEditPath =
                        requireContext().cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + item.cover_image?.file_id + File.separator + item.cover_image?.origin_file_name


                    if (File(targetEditPath).exists()) {
                        curType = ImageElementType.LOCAL_PATH
                        name = item.cover_image?.origin_file_name.toString()
                    } else {
                        curType = ImageElementType.URL
                        name = item.cover_image?.file_url ?: ""
                    }
                }

                // The event carries the type, name and id, and is posted under the event class's
                // name as the key.
                LabelEvent.LabelToolsStickerItemState(
                    curType, name, item.id
                ).apply {
                    ApplicationScopeViewModelProvider.getViewModel(
                        EventBusCore::class.java
                    ).postEvent(
                        LabelEvent.LabelToolsStickerItemState::class.java.name, this, 0L
                    )
                }

                // The history is read, and any entry matching the same type, name and id is
                // removed, so picking a sticker again moves it to the front instead of adding a
                // duplicate.
                var list: MutableList<LatelyFileData> = arrayListOf()
                val his = defaultStore.decodeValue<String>("KV_STICKER_HIS")
                if (!his.isNullOrEmpty()) {
                    list = parseLatelyDataList(his).toMutableList()
                     val oldIndex = list.firstOrNull {
                         it.type == curType && it.name == name && it.id == item.id
                     }

                    if (oldIndex!=null) {
                        list.remove(oldIndex)
                    }
                }
                // Newest entries go first, so index 0 is always the latest pick.
                list.add(0, LatelyFileData(item.id, name, curType))

                // 验证缓存本地还存在的记录，将不存在的删除
                val iter = list.iterator()
                // LOCAL_RES entries are always kept. Every other entry is kept only if
                // <cacheDir>/<STICKER folder>/<prefix><id>/<name> exists. URL entries get the same
                // check using their stored name, so they survive only when such a file exists.
                while (iter.hasNext()) {
                    val model = iter.next()
                    if (model.type == ImageElementType.LOCAL_RES) continue
                    val targetEditPath =
                        requireContext().cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + model.id + File.separator + model.name
                    if (!File(targetEditPath).exists()) {
                        Timber.d("删除已失效的记录:$model")
                        iter.remove()
                    }
                }

                // Because the newest entries sit at the front, this keeps the 30 most recent. With
                // 31 entries, the one at index 30, which is the oldest, is dropped.
                if (list.size > 30) {
                    list = list.subList(0, 30)
                }


                Timber.d("hisDataList:" + list)
                // Writes the pruned list back under the same key that loadHistoryStickers and the
                // next tap read through parseLatelyDataList.
                MmkvUtils.encodeValue(defaultStore, "KV_STICKER_HIS", list)
            }
        }
    }

    // Scans the unpacked pack folder on the IO dispatcher and appends one StickerData per file,
    // using dirName as its id. The suffix match is case-sensitive, so only .png and .jpg names
    // count. Files come in whatever order listFiles returns them.
    private fun readFilesFromCacheDir(dirName: Long) {
        Timber.d("readFilesFromCacheDir:" + dirName)
        lifecycleScope.launch(Dispatchers.IO) {
            val cacheDir = requireContext().cacheDir
            // relative to cacheDir
            val targetPath =
                FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + dirName
            val folder = File(cacheDir, targetPath)
            val found: MutableList<StickerData> = arrayListOf()
            if (folder.exists() && folder.isDirectory) {
                val files = folder.listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
                            found.add(
                                StickerData(dirName, file.name, ImageFileData(dirName, file.name, ""), null, null)
                            )
                        }
                    }
                }
            }
            // The list is changed on the main thread, where the adapter also reads it. The
            // returned flag covers the whole list, not only the files just found.
            val hasStickers = withContext(Dispatchers.Main) {
                stickerList.addAll(found)
                stickerList.isNotEmpty()
            }
            // A non-empty list shows the grid. An empty one means the folder held no usable
            // images, so the download card is restored for another try.
            if (hasStickers) {
                withContext(Dispatchers.Main) {
                    binding.toolsDownloadGroup.gone()
                    binding.printDownloadingGroup.gone()
                    binding.typeRecyclerView.visible()
                    adapter?.submitList(stickerList)
                }
            } else {
                // 解压失败

                withContext(Dispatchers.Main) {
                    showFragmentToast("文件解压失败,请重试")
                    binding.editButton.text = "立即下载"
                    binding.toolsDownloadGroup.visible()
                    binding.printDownloadingGroup.gone()
                    binding.typeRecyclerView.gone()

                    // 更新到当前指定ui
                    if (stickerData != null) {
                        binding.toolsNameText.text = stickerData.name
                        val imageView = binding.toolsIcon
                        val imageUrl = stickerData.cover_image?.file_url
                        // Reloads the pack cover with 8dp rounded corners, a placeholder while it
                        // loads and an error drawable if loading fails.
                        imageView.load(imageUrl) {
                            // All four corners are rounded by 8dp converted to pixels.
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                            placeholder(R.drawable.ic_placeholder)
                            error(R.drawable.img_placeholder_zheng)
                            transformations(
                                RoundedCornersTransformation(fragmentDpToPxInt(8).toFloat())
                            )
                        }
                    }
                }
            }
        }
    }

    // Rebuilds stickerList from the stored history and then always submits it. runCatching stops
    // at the first exception, such as a parse error, without surfacing it, and whatever was built
    // up to that point is shown.
    private fun loadHistoryStickers() {
        runCatching {
            val his = defaultStore.decodeValue<String>("KV_STICKER_HIS")
            if (!his.isNullOrEmpty()) {
                val saved = parseLatelyDataList(his)
                // The JSON is produced only for the log line below.
                val gson = GsonBuilder().create()
                val stickersJson = gson.toJson(saved)

                Timber.d("有KV的最近使用记录:$stickersJson")

                // The list is cleared only when saved entries exist. An empty or missing history
                // leaves the earlier contents in place.
                if (saved.isNotEmpty()) {
                    stickerList.clear()
                    saved.forEach { data ->
                        when (data.type) {
                            ImageElementType.LOCAL_RES -> {
                                // getIdentifier returns 0 for a name with no matching drawable,
                                // and such entries are skipped.
                                val resId = resources.getIdentifier(
                                    data.name, "drawable", requireContext().packageName
                                )
                                if (resId != 0) {
                                    stickerList.add(StickerData(resId.toLong(), data.name, null, null, null))
                                }
                            }

                            // LOCAL_PATH and URL entries are kept only if the file exists at the
                            // pack path built from their id and name. They are rebuilt with that
                            // id and name.
                            ImageElementType.LOCAL_PATH, ImageElementType.URL -> {
                                val targetPath =
                                    requireContext().cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + data.id + File.separator + data.name
                                if (File(targetPath).exists()) {
                                    stickerList.add(
                                        StickerData(data.id,
                                            data.name,
                                            ImageFileData(data.id, data.name,data.name),
                                            null,
                                            null
                                        )
                                    )
                                }
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        }
        Timber.d("stickerList:" + stickerList.size)
        adapter?.submitList(stickerList)
        // An empty list shows the shared empty-state layout with its own text and image in place
        // of the grid.
        if (stickerList.isEmpty()) {
            binding.emptyViewBinding.emptyLayout.visible()
            binding.emptyViewBinding.tvEmpty.text = "暂无数据"
            binding.emptyViewBinding.ivEmpty.setImageResource(R.drawable.img_shiyongjilu)
        } else {
            binding.emptyViewBinding.emptyLayout.gone()
        }
    }

    // Chooses which views start visible. A pack with a non-empty cache folder goes straight to the
    // grid. A pack without one shows the download card. No pack shows the grid that setupList
    // fills.
    override fun initData(savedInstanceState: Bundle?) {
        Timber.d("initData:" + stickerData)
        if (stickerData != null) {
            val cacheDir = requireContext().cacheDir
            val targetPath =
                cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator + FolderInfo.STICKER.prefix + stickerData.id
            // 存在则直接加载
            if (LabelFileUtils.isFolderNotEmpty(targetPath, false)) {
                binding.toolsDownloadGroup.gone()
                binding.printDownloadingGroup.gone()
                binding.typeRecyclerView.visible()
                readFilesFromCacheDir(stickerData.id)
            } else {
                // 不存在显示下载
                binding.toolsDownloadGroup.visible()
                binding.printDownloadingGroup.gone()
                binding.typeRecyclerView.gone()
                binding.toolsNameText.text = stickerData.name
                val imageView = binding.toolsIcon
                val imageUrl = stickerData.cover_image?.file_url
                imageView.load(imageUrl) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                    placeholder(R.drawable.ic_placeholder)
                    error(R.drawable.img_placeholder_zheng)
                    transformations(
                        RoundedCornersTransformation(fragmentDpToPxInt(8).toFloat())
                    )
                }
            }
        } else {
            // Built-in and history tabs have nothing to download.
            binding.toolsDownloadGroup.gone()
            binding.printDownloadingGroup.gone()
            binding.typeRecyclerView.visible()
        }
        // The click listener is attached in every mode, but onDownloadClick returns at once when
        // there is no pack.
        binding.editButton.setOnClickListener { onDownloadClick(it) }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupList()
    }

    // The adapter and layout manager are detached and the list is cleared before the adapter
    // reference is dropped. The download job is cancelled so its collectors stop updating views of
    // a destroyed layout.
    override fun onDestroyView() {
        binding.typeRecyclerView.adapter = null
        binding.typeRecyclerView.layoutManager = null
        stickerList.clear()
        adapter = null
        super.onDestroyView()
        downloadJob?.cancel()
        downloadJob = null
    }

    // Only the history tab reloads on resume, so stickers picked in other tabs appear when the
    // user returns to it.
    override fun onResume() {
        super.onResume()
        if (index == -1L) {
            loadHistoryStickers()
        }
    }


}
