/*
 * Downloads a URL to a file with OkHttp and reports the outcome as a cold flow of DownloadStatus
 * values that runs on the IO dispatcher. Bytes go first to a sibling file with a .download suffix,
 * which replaces the target only after the whole body has been written. The flow emits Progress
 * percentages, then either Done or Err. The callback overload collects that flow and routes each
 * status to the matching callback.
 */
package com.valvotra.app.label.utils

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

sealed class DownloadStatus {
    data class Progress(val value: Int) : DownloadStatus()
    data class Err(val t: Throwable) : DownloadStatus()
    data class Done(val file: File) : DownloadStatus()
}

/**
 * 文件下载：下载到临时文件，完成后改名为目标文件
 */
object DownloadManager {

    private val client by lazy { OkHttpClient() }

    fun download(url: String, path: String): Flow<DownloadStatus> = flow {
        val file = File(path)
        val temp = File("$path.download")
        try {
            file.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("download failed: ${response.code}")
                val total = body.contentLength()
                var done = 0L
                // This starts at -1 so the first percentage is always emitted, even 0; after that,
                // a value is emitted only when the whole percent changes.
                var lastProgress = -1
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // Example: 150,000 of 600,000 bytes gives 25. When the length is
                                // unknown or zero, total is not positive and no progress is
                                // emitted.
                                val progress = (done * 100 / total).toInt()
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    emit(DownloadStatus.Progress(progress))
                                }
                            }
                        }
                    }
                }
            }
            if (file.exists()) file.delete()
            if (!temp.renameTo(file)) throw IOException("rename failed: $path")
            emit(DownloadStatus.Done(file))
        } catch (e: Exception) {
            // Any failure, including a non-success response, drops the partial temp file and emits
            // Err instead of throwing to the collector.
            temp.delete()
            emit(DownloadStatus.Err(e))
        }
    }.flowOn(Dispatchers.IO)

    suspend fun download(
        url: String,
        saveFile: String,
        onSuccess: suspend (File) -> Unit,
        onFailure: suspend (String) -> Unit = {},
        onProgress: (Int) -> Unit = {}
    ) {
        download(url, saveFile).collect { status ->
            when (status) {
                is DownloadStatus.Progress -> onProgress(status.value)
                is DownloadStatus.Done -> onSuccess(status.file)
                is DownloadStatus.Err -> onFailure(status.t.message ?: status.t.toString())
            }
        }
    }
}
