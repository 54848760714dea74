/*
 * Shows three cache figures on a settings screen (all, material and app) and lets the user clear
 * each group. initData builds the shared list of material folders under the app cache dir and then
 * measures sizes. Each button launches a lifecycle coroutine that deletes files, sets its label to
 * "0 MB" and calls refreshCacheSize to re-measure. The all and material buttons also drop history
 * keys and rows from the print-history and collect tables, then recreate folders through
 * initMkDirs. runCatching swallows any error in these coroutines.
 */
package com.valvotra.app.label.ui.main.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.label.binding.CacheCleanBinding
import com.valvotra.app.label.App
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.utils.CacheUtils
import com.valvotra.app.mvi.base.BaseBindingFragment
import com.valvotra.app.mvi.ext.applyStatusBarPadding
import com.valvotra.app.mvi.ext.navigateUp
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showFragmentToast
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

class CacheCleanFragment : BaseBindingFragment<CacheCleanBinding>(CacheCleanBinding::inflate) {

    /**
     * Material folders, each a subfolder of cacheDir named by a FolderInfo entry; filled in
     * initData, so it must be complete before any button or refresh reads it.
     */
    private val cacheDirs = mutableListOf<File>()

    override fun initData(savedInstanceState: Bundle?) {
        // 删除模板文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.TEMPLATE.folderName}"))
        // 删除贴纸文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.STICKER.folderName}"))
        // 删除临时压缩文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.TEMP_ZIP.folderName}"))
        // 删除相框文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.FRAME.folderName}"))
        // 删除字体文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.FONT.folderName}"))
        // 删除二维码文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.QRCODE.folderName}"))
        // 删除条形码文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.BARCODE.folderName}"))
        // 删除背景文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.BACKGROUND.folderName}"))
        // 删除图片文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.PHOTO.folderName}"))
        // 删除打印镜像(原镜像)
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}"))
        // 删除打印镜像(压缩镜像)
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.PRINT_COMPRESS.folderName}"))
        // 删除打印镜像(历史保存)
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.PRINT_HIS.folderName}"))
        // 删除模板缓存文件
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.TEMPLATE_COLLECT.folderName}"))
        // These two template folders are counted as material too, with no separate label.
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.TEMPLATE_SAVE.folderName}"))
        cacheDirs.add(File("${requireContext().cacheDir}${File.separator}${FolderInfo.TEMPLATE_DOWNLOAD.folderName}"))

        // Sizes are measured only after the list is built, since the material and app figures both
        // read cacheDirs.
        refreshCacheSize()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.rootLayout.applyStatusBarPadding()

        // 返回上一页，失败时关闭页面
        binding.toolbar.setNavigationOnClickListener {
            try {
                // If navigateUp throws, the activity is finished instead, so the back arrow still
                // leaves the screen.
                navigateUp()
            } catch (_: Exception) {
                activity?.finish()
            }
        }

        // 清理所有缓存
        binding.btCacheAll.setOnClickListener {
            // Tied to the fragment lifecycle, so the work is cancelled when the view owner is
            // destroyed.
            lifecycleScope.launch {
                // Any exception is discarded, so a failing step silently skips the steps after it
                // with no toast.
                runCatching {
                    // The labels are zeroed first for immediate feedback, then refreshCacheSize
                    // overwrites them with the measured values.
                    CacheUtils.clearAllCache(requireContext()) {
                        showFragmentToast("已清理全部缓存")
                        binding.tvCacheAllSize.text = "0 MB"
                        binding.tvCacheMaterialSize.text = "0 MB"
                        binding.tvCacheAppSize.text = "0 MB"

                        refreshCacheSize()
                    }
                    // 删除历史缓存文件（内部数据库）
                    MmkvUtils.defaultStore.remove("KV_STICKER_HIS")
                    MmkvUtils.defaultStore.remove("KV_TEMPLATE_HIS")
                    MmkvUtils.defaultStore.remove("KV_FRAME_HIS")
                    // Besides the MMKV keys, all rows of the print-history and collect tables go
                    // too.
                    DatabaseProvider.getPrintHisDao().deleteAll()
                    DatabaseProvider.getCollectDao().deleteAll()

                    // 重新创建所有文件夹
                    App.INSTANCE.initMkDirs()
                }
            }
        }

        // 清理素材文件
        binding.btCacheMaterial.setOnClickListener {
            lifecycleScope.launch {
                runCatching {
                    // 1. 删除文件
                    CacheUtils.clearDirectory(cacheDirs)
                    // The toast and zeroed label come before the history cleanup, so success is
                    // shown even if a later delete throws.
                    showFragmentToast("已清理素材缓存")
                    binding.tvCacheMaterialSize.text = "0 MB"

                    // The refresh runs in its own coroutine, so it may measure while the deletes
                    // below are still going.
                    refreshCacheSize()

                    // 2. 删除历史文件
                    // 删除历史缓存文件（内部数据库）
                    MmkvUtils.defaultStore.remove("KV_STICKER_HIS")
                    MmkvUtils.defaultStore.remove("KV_TEMPLATE_HIS")
                    MmkvUtils.defaultStore.remove("KV_FRAME_HIS")
                    DatabaseProvider.getPrintHisDao().deleteAll()
                    DatabaseProvider.getCollectDao().deleteAll()

                    // 重新创建所有文件夹
                    App.INSTANCE.initMkDirs()
                }
            }
        }

        // 清理应用缓存
        binding.btCacheApp.setOnClickListener {
            lifecycleScope.launch {
                runCatching {
                    // 1. 删除文件
                    CacheUtils.clearDirectory(File(requireContext().cacheDir.toString()), cacheDirs)
                    // 2. 删除外部
                    CacheUtils.clearExternalCache(requireContext()) {
                        // Only the app label is zeroed here; the other figures come from the
                        // refresh.
                        showFragmentToast("已清理应用缓存")
                        binding.tvCacheAppSize.text = "0 MB"

                        refreshCacheSize()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCacheSize() {
        // Each call starts a new coroutine, so overlapping refreshes may finish in any order and
        // the last one sets the labels.
        lifecycleScope.launch {
            runCatching {
                // Sizes come back as display strings and go straight into the TextViews.
                val allSize = CacheUtils.getTotalCacheSize(requireContext())
                Timber.d("allSize:$allSize")
                binding.tvCacheAllSize.text = allSize

                val materialSize = CacheUtils.getDirectoryCacheSize(cacheDirs)
                Timber.d("materialSize:$materialSize")
                binding.tvCacheMaterialSize.text = materialSize

                val appSize = CacheUtils.getTotalCacheSize(requireContext(), cacheDirs)
                Timber.d("appSize:$appSize")
                binding.tvCacheAppSize.text = appSize
            }
        }
    }

}
