package com.valvotra.app.label

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in backend (stubs/server/StubServer.java) once per test JVM on a free port, with a
 * copy of its seed data, and points the app's ApiConstant setting (label.server) at it. Robolectric
 * loads this class once per sandbox, so the server's address and log file are kept in system
 * properties, which all sandboxes share.
 */
object StandInServer {

    private const val LOG = "label.server.log"

    val origin: String
        get() = System.getProperty("label.server") ?: start()

    @Synchronized
    private fun start(): String {
        System.getProperty("label.server")?.let { return it }
        val data = File.createTempFile("stub-data", "").apply { delete() }
        File("stubs/server/data").copyRecursively(data)
        val log = File(data, "server.log")
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/StubServer.java", "0", data.path)
            .redirectErrorStream(true)
            .redirectOutput(log)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60)
        var port: String? = null
        while (port == null && System.nanoTime() < deadline) {
            port = Regex("127\\.0\\.0\\.1:(\\d+)").find(log.readText())?.groupValues?.get(1)
            if (port == null) Thread.sleep(50)
        }
        val origin = "http://127.0.0.1:${port ?: error("stand-in server did not start: ${log.readText()}")}"
        System.setProperty(LOG, log.path)
        System.setProperty("label.server", origin)
        return origin
    }

    /** The code the server last sent for a phone number (it writes each one to its log). */
    fun codeFor(phone: String): String {
        val log = File(System.getProperty(LOG) ?: error("stand-in server not started"))
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (System.nanoTime() < deadline) {
            log.readLines().lastOrNull { it.contains("code for $phone:") }?.let { return it.substringAfterLast(':').trim() }
            Thread.sleep(20)
        }
        error("no code for $phone")
    }
}
