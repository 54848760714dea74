package com.valvotra.app.label

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in backend (stubs/server/StubServer.java) once per test JVM on a free port, with a
 * copy of its seed data, and points the app's ApiConstant setting (label.server) at it.
 */
object StandInServer {

    private val output = CopyOnWriteArrayList<String>()

    val origin: String by lazy { start() }

    private fun start(): String {
        val data = File.createTempFile("stub-data", "").apply { delete() }
        File("stubs/server/data").copyRecursively(data)
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/StubServer.java", "0", data.path)
            .redirectErrorStream(true)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = process.inputStream.bufferedReader()
        val first = reader.readLine() ?: error("stand-in server did not start")
        val port = Regex("127\\.0\\.0\\.1:(\\d+)").find(first)?.groupValues?.get(1) ?: error(first)
        Thread { reader.forEachLine { output.add(it) } }.apply { isDaemon = true }.start()
        val origin = "http://127.0.0.1:$port"
        System.setProperty("label.server", origin)
        return origin
    }

    /** The code the server last sent for a phone number (it writes each one to its log). */
    fun codeFor(phone: String): String {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (System.nanoTime() < deadline) {
            output.lastOrNull { it.contains("code for $phone:") }?.let { return it.substringAfterLast(':').trim() }
            Thread.sleep(20)
        }
        error("no code for $phone")
    }
}
