/*
 * Handles whole-file disk I/O: an MD5 digest of a file's bytes, reading a file as bytes or text,
 * and writing a JSON string to a path. Most functions move their work onto the IO dispatcher with
 * withContext or flowOn, but getFileMD5 reads on whatever dispatcher calls it. Results come back
 * as a return value, a Flow, or success/failure callbacks. No state is shared, and each call opens
 * and closes its own stream.
 */
package com.valvotra.app.label.utils

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

object JsonFileManager {




    /**
     * 计算文件的MD5值
     *
     * @param file 要计算MD5值的文件对象
     * @return 文件的MD5值（大写十六进制）
     */
    suspend fun getFileMD5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        BufferedInputStream(file.inputStream()).use { bis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // read returns -1 at end of stream, and only the first bytesRead bytes are fed to the
            // digest because the last chunk may be shorter than 8192.
            while (bis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        val md5Bytes = digest.digest()
        // Each byte becomes two lowercase hex digits and the result is then uppercased, so a byte
        // of -1 gives "FF" and the 16-byte digest gives 32 characters.
        return md5Bytes.joinToString("") { "%02x".format(it) }.uppercase()
    }

    /**
     * 读取文件的全部字节
     *
     * @param filePath 文件路径
     * @param onSuccess 成功，参数为文件内容
     * @param onFailure 文件不存在
     */
    suspend fun readFileAsByteArray(filePath: String, onSuccess: (ByteArray) -> Unit, onFailure: () -> Unit) {
        return withContext(Dispatchers.IO) {
            val file = File(filePath)
            if (file.exists()) {
                FileInputStream(file).use { io ->
                    val data = ByteArray(file.length().toInt())
                    io.read(data)
                    // The callback runs on the IO dispatcher while the stream is still open.
                    onSuccess.invoke(data)
                }
            } else {
                onFailure.invoke()
            }
        }

    }


    /**
     * 从文件中读取JSON字符串
     *
     * @param filePath json文件路径
     * @return 文件内容，文件不存在时为null
     */
    fun readJsonFromFile(filePath: String): Flow<String?> {
        return flow {
            val file = File(filePath)
            if (!file.exists()) {
                // A missing file yields a single null and then completes without throwing.
                emit(null)
                return@flow
            }

            FileReader(file).use {
                emit(it.readText())
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 将JSON字符串保存到文件中
     *
     * @param json json字符串
     * @param filePath 文件路径
     * @param callback 回调
     */
    suspend fun saveJsonToFile(
        json: String,
        filePath: String,
        callback: (Boolean) -> Unit
    ) {

        return withContext(Dispatchers.IO) {
            try {
                val file = File(filePath)
                // parentFile is null for a bare file name, so no directory is created then.
                file.parentFile?.let { parentFile ->
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                }

                // 使用FileWriter将JSON字符串写入文件
                FileWriter(file).use { fileWriter ->
                    fileWriter.write(json)
                }

                // This reports true only after the writer has closed, replacing any earlier
                // content.
                callback.invoke(true)

            } catch (e: Exception) {
                // Any exception from creating directories or writing is reported as false and not
                // rethrown.
                callback.invoke(false)
            }
        }
    }

    /**
     * 从JSON文件中读取字符串
     *
     * @param filePath json文件路径
     * @param onSuccess 回调，参数为文件内容
     * @param onFailure 文件不存在时的回调
     */
    suspend fun readJsonFromFile(
        filePath: String,
        onSuccess: (String) -> Unit,
        onFailure: () -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val jsonFile = File(filePath)
            if (jsonFile.exists()) {
                FileReader(jsonFile).use {
                    // As above, the text reaches onSuccess on the IO dispatcher.
                    onSuccess.invoke(it.readText())
                }
            } else {
                onFailure.invoke()
            }
        }
    }


}
