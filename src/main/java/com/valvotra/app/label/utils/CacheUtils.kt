/*
 * Measures and empties the app's cache folders, doing the file work on the IO dispatcher. Size
 * functions walk a folder tree through the private recursive getDirectorySize overloads, then turn
 * the byte total into a readable string with formatSize. Clear functions remove a folder's
 * contents through clearSingleDirectory or the exclusion-aware clearDirectory, and both delete
 * each entry with the recursive deleteFile. The folder itself is kept and only what is inside it
 * goes. The two functions that take a callback invoke it on the main dispatcher, and only after
 * deletion has finished.
 */
package com.valvotra.app.label.utils

import android.content.Context
import functions.EffectSupplier
import java.io.File
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 缓存工具类
 */
object CacheUtils {
    /**
     * 递归计算文件夹大小
     */
    private fun getDirectorySize(directory: File?): Long {
        var size: Long = 0
        // A null or non-directory input, such as a missing external cache folder, counts as zero
        // bytes.
        if (directory == null || !directory.isDirectory) return 0 // 进行基础的安全检查
        // listFiles returns null on an I/O error, and the folder then counts as empty instead of
        // failing.
        val files = directory.listFiles() ?: return 0 // 无法列出文件时返回 0
        for (file in files) {
            // 递归计算子文件夹或直接累加文件大小
            size += if (file.isDirectory) getDirectorySize(file) else file.length()
        }
        return size
    }

    /**
     * 清理文件夹
     */
    suspend fun clearDirectory(directories: List<File>) {
        // Folders are cleared one after another, and each call suspends until its folder is done.
        withContext(Dispatchers.IO) { for (dir in directories) clearSingleDirectory(dir) }
    }

    /**
     * 递归删除文件夹
     */
    private fun deleteFile(file: File) {
        // Children are removed first because File.delete fails on a directory that is not empty.
        if (file.isDirectory) {
            val children = file.listFiles()
            if (children != null) {
                for (child in children) {
                    deleteFile(child)
                }
            }
        }
        // The boolean result is ignored, so an entry that cannot be deleted stays and the walk
        // goes on.
        file.delete()
    }

    /**
     * 清除外部缓存
     */
    suspend fun clearExternalCache(context: Context, callback: EffectSupplier) {
        withContext(Dispatchers.IO) {
            val externalCacheDir = context.externalCacheDir
            val clearJob = async { clearSingleDirectory(externalCacheDir) }
            clearJob.await()
            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }

    /**
     * 清除缓存
     */
    suspend fun clearAllCache(context: Context, callback: EffectSupplier) {
        withContext(Dispatchers.IO) {
            val cacheDir = context.cacheDir
            val externalCacheDir = context.externalCacheDir
            // The two folders are cleared concurrently on IO, and both awaits return before the
            // callback runs on the main dispatcher.
            val clearJob1 = async { clearSingleDirectory(cacheDir) }
            val clearJob2 = async { clearSingleDirectory(externalCacheDir) }
            clearJob1.await()
            clearJob2.await()
            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }

    /**
     * 清理单个文件夹
     */
    suspend fun clearSingleDirectory(directory: File?) {
        withContext(Dispatchers.IO) {
            // Only the contents are deleted, so the cache directory itself still exists
            // afterwards, and a null folder is a no-op.
            if (directory != null && directory.isDirectory) {
                val files = directory.listFiles()
                if (files != null) {
                    for (file in files) {
                        deleteFile(file)
                    }
                }
            }
        }
    }

    /**
     * 格式化文件大小
     */
    fun formatSize(size: Long): String {
        return when {
            // Zero or negative sizes are caught here because the logarithm below is undefined for
            // them.
            size <= 0 -> "0 B"
            else -> {
                val units = arrayOf("B", "KB", "MB", "GB", "TB")
                // The integer part of the base-1024 logarithm picks the unit. For example, 1536
                // bytes gives about 1.06, so index 1 (KB), and 1536 / 1024 prints "1.50 KB".
                val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
                String.format("%.2f %s", size / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
            }
        }
    }

    /**
     * 计算文件夹缓存大小
     */
    suspend fun getDirectoryCacheSize(directory: File): String {
        return withContext(Dispatchers.IO) {
            formatSize(getDirectorySize(directory))
        }
    }

    /**
     * 计算外部缓存和内部缓存文件总大小
     */
    suspend fun getTotalCacheSize(context: Context): String {
        return withContext(Dispatchers.IO) {
            val internalSize = getDirectorySize(context.cacheDir)
            val externalSize = getDirectorySize(context.externalCacheDir)
            formatSize(internalSize + externalSize)
        }
    }

    /**
     * 清理文件夹不包含排除
     */
    suspend fun clearDirectory(directory: File?, excludedDirectories: List<File?>) {
        withContext(Dispatchers.IO) {
            if (directory != null && directory.isDirectory) {
                // contains uses File.equals, which compares paths, so an excluded entry must use
                // the same path form that listFiles produces.
                if (excludedDirectories.contains(directory)) return@withContext // 如果当前目录在排除列表中，则跳过清理

                val files = directory.listFiles()
                if (files != null) {
                    for (file in files) {
                        // 检查当前文件是否在排除列表中
                        if (!excludedDirectories.contains(file)) {
                            deleteFile(file)
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算多个文件夹缓存总大小
     */
    suspend fun getDirectoryCacheSize(directories: List<File>): String {
        return withContext(Dispatchers.IO) {
            var totalSize: Long = 0
            // Sizes are summed as Long before a single formatSize, so units are never mixed.
            for (directory in directories) totalSize += getDirectorySize(directory)
            formatSize(totalSize)
        }
    }

    /**
     * 计算外部缓存和内部缓存文件总大小不包含排除
     */
    suspend fun getTotalCacheSize(context: Context, excludedDirectories: List<File?>): String {
        return withContext(Dispatchers.IO) {
            val internalSize = getDirectorySize(context.cacheDir, excludedDirectories)
            val externalSize = getDirectorySize(context.externalCacheDir, excludedDirectories)
            formatSize(internalSize + externalSize)
        }
    }

    /**
     * 递归计算文件夹大小并排除指定的子文件夹
     */
    private fun getDirectorySize(directory: File?, excludedDirectories: List<File?>): Long {
        var size: Long = 0
        // Unlike the clearing overload, the exclusion check repeats at every depth, so a nested
        // excluded folder adds nothing to the total.
        if (directory == null || !directory.isDirectory || excludedDirectories.contains(directory)) return 0

        val files = directory.listFiles() ?: return 0
        for (file in files) {
            // 如果当前文件在排除列表中，则跳过
            if (!excludedDirectories.contains(file)) {
                size += if (file.isDirectory) getDirectorySize(file, excludedDirectories) else file.length()
            }
        }
        return size
    }
}
