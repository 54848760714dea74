/*
 * Extracts a zip archive into a destination directory as a cold Flow that runs on Dispatchers.IO
 * once collected and emits one Boolean. Entries are read in order from one ZipInputStream, which
 * gives both each entry header and its bytes, copied through one shared 1 KB buffer.
 */
package com.valvotra.app.label.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * desc   : 解压 zip 文件工具
 */
object ZipFileManager {
    fun unzip(zipFilePath: String, destinationDir: String): Flow<Boolean> {
        return flow {
            // 每次读取出来的字节缓存区
            val buffer = ByteArray(1024)
            // Declared outside the try so that the finally block can close it.
            var zipInputStream: ZipInputStream? = null
            try {
                // 创建读取流
                zipInputStream = ZipInputStream(FileInputStream(zipFilePath))
                var ze: ZipEntry? = zipInputStream.nextEntry
                while (ze != null) {
                    // 单个条目解压失败时忽略该条目
                    runCatching {
                        val zipFile = File(destinationDir, ze?.name ?: "")
                        // 跳过解压后会落在目标目录之外的条目
                        if (!zipFile.canonicalPath.startsWith(File(destinationDir).canonicalPath + File.separator)) {
                            return@runCatching
                        }
                        if (ze?.isDirectory == true) {
                            zipFile.mkdirs()
                        } else {
                            zipFile.parentFile?.let {
                                if (!it.exists()) {
                                    it.mkdirs()
                                }
                            }
                            FileOutputStream(zipFile).use {
                                while (true) {
                                    // read returns -1 at the end of the current entry, so this
                                    // loop copies exactly one entry.
                                    val bufferCount: Int = zipInputStream.read(buffer)
                                    if (bufferCount <= 0) {
                                        break
                                    }
                                    it.write(buffer, 0, bufferCount)
                                }
                            }
                        }
                    }
                    ze = zipInputStream.nextEntry
                }
                // Emits true even when some entries were skipped or failed inside runCatching;
                // only an IOException from opening the archive or reading the next header gives
                // false.
                emit(true)
            } catch (e: IOException) {
                emit(false)
            } finally {
                zipInputStream?.closeEntry()
                zipInputStream?.close()
            }
        }.flowOn(Dispatchers.IO)
    }
}
