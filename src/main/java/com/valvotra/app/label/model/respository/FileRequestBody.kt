package com.valvotra.app.label.model.respository

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.source
import java.io.File

/**
 * Streams a file as a request body. contentLength is not overridden, so OkHttp treats the length
 * as unknown.
 */
class FileRequestBody(private val isImage: Boolean, private val file: File) : RequestBody() {
    override fun contentType(): MediaType? {
        return if (isImage) "image/*".toMediaType() else "text/plain".toMediaType()
    }

    /**
     * Each call opens a new source, so the body can be written more than once.
     */
    override fun writeTo(sink: BufferedSink) {
        val source: Source = file.source().buffer()
        try {
            sink.writeAll(source)
        } finally {
            source.close()
        }

    }

}
