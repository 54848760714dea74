/*
 * Holds one lazily created printer channel and one callback, and turns the channel's replies into
 * callback calls. The printer getter builds the channel on first use and registers connectListener
 * and channelListener on it. channelListener passes each reply to dispatch, which branches on the
 * reply type. A reply whose type is not matched falls through to a raw status check, then an RFID
 * scan, and finally onDataReceived. dataListener is a separate listener whose replies go to
 * onBeanReceived for a subclass and whose timeouts report code 1. mode, count and startLine are
 * shared with subclasses that drive print jobs.
 */
package com.valvotra.app.label.printer.yxwl.util

import android.app.Application
import com.valvotra.app.label.utils.YxUtil
import core.Channel
import core.PrinterFactory
import listener.ConnectListener
import listener.DataListener
import model.ReceivedData
import sdk.AppContext
import timber.log.Timber

abstract class BasePrinter {

    companion object {
        /**
         * Static entry that only forwards to AppContext.initialize and touches no instance state.
         */
        fun init(application: Application, key: String) {
            AppContext.initialize(application, key)
        }
    }

    /**
     * Mode 1 selects the reply-byte checks and fixed feeds; with any other value, including this
     * default 0, printPage's paper flag chooses gap mode.
     */
    protected var mode = 0
    /**
     * Pages still to print; a raw status reply with the no-paper bit set aborts the job only while
     * this is above zero.
     */
    protected var count = 0
    /**
     * Dots fed before the image; printPage overwrites it with its density argument.
     */
    protected var startLine = 8

    /**
     * Only one callback is kept, and setCallBack ignores new ones until clearCallBack has set this
     * back to null.
     */
    private var callback: YxwlPrinterCallback? = null
    /**
     * Created lazily by the printer getter; after clearChannel the next access builds and
     * registers a fresh channel.
     */
    private var channel: Channel? = null

    fun getCallBack(): YxwlPrinterCallback? {
        return callback
    }

    fun clearCallBack() {
        if (callback != null) {
            callback = null
        }
    }

    fun clearChannel() {
        if (channel != null) {
            channel = null
        }
    }

    /**
     * The first caller wins: a second call while a callback is held only logs and keeps the
     * existing one.
     */
    fun setCallBack(callBack: YxwlPrinterCallback) {
        if (this.callback == null) {
            Timber.d("setCallBack")
            this.callback = callBack
        } else {
            Timber.d("回调已被设置，禁止重复设置")
        }
    }

    /**
     * Reads the field once into a local so the null check and the return use the same value.
     * createChannel(1) runs only when no channel is held, and both listeners are attached before
     * the channel is stored and returned.
     */
    protected val printer: Channel
        get() {
            Timber.d("getPrinter:$channel")
            val channel1 = channel
            if (channel1 == null) {
                val factory = PrinterFactory.getInstance().createChannel(1)
                Timber.d("getPrinter初始化")
                factory.setConnectListener(connectListener)
                factory.setDataListener(channelListener)
                this.channel = factory
                return factory
            }
            return channel1
        }

    /**
     * Goes through printer, so reading this creates the channel when none exists.
     */
    protected val isConnected: Boolean
        get() = printer.isConnected()

    /**
     * In this code, 1 follows errors and timeouts and 0 follows a finished print job.
     */
    fun notifyProgress(what: Int) {
        callback?.onPrinterStatus(what)
    }

    /**
     * Hook for replies arriving through dataListener; it is empty here.
     */
    protected open fun onBeanReceived(bean: ReceivedData) {}

    /**
     * 连接监听
     */
    protected var connectListener: ConnectListener = object : ConnectListener {

        // Connection events are reported through onBatteryLevel, with 0 on connect and 1 on
        // failure, while a disconnect calls onCompleted.
        override fun onConnected() {
            callback?.onBatteryLevel(0)
        }

        override fun onFailed(s: String) {
            callback?.onBatteryLevel(1)
        }

        override fun onDisconnected() {
            callback?.onCompleted()
        }
    }

    /**
     * Listener registered on the channel; forwards its responses to dispatch.
     */
    protected var channelListener: DataListener = object : DataListener {

        override fun onReceive(bean: ReceivedData) {
            dispatch(bean)
        }

        override fun onTimeout(taskCallBean: ReceivedData) {
            super.onTimeout(taskCallBean)
        }
    }

    /**
     * Listener handed to each print job; it sets a 20-second timeout and routes replies to
     * onBeanReceived rather than dispatch.
     */
    var dataListener: DataListener = object : DataListener {

        override fun timeout(): Int {
            return 20 * 1000
        }

        /**
         * handle printer status response data
         */
        override fun onReceive(bean: ReceivedData) {
            onBeanReceived(bean)
        }

        /**
         * handle timeout
         */
        override fun onTimeout(bean: ReceivedData) {
            // report a print error unless the status is 1
            if (bean.status != 1) {
                notifyProgress(what = 1)
            }
        }
    }

    /**
     * Does nothing unless both a callback and a bean are present. msg is the channel's parse of
     * the bean, or empty when no channel is held, and isOK is true only for a case-insensitive
     * "ok". Each recognised type returns after one callback, and other types fall through to the
     * checks below.
     */
    protected fun dispatch(bean: ReceivedData?) {
        Timber.d("call,bean:${bean?.type}, $bean")
        if (callback != null && bean != null) {

            try {
                val msg = channel?.parseResult(bean) ?: ""
                val isOK = YxUtil.equalsIgnoreCase(msg, "ok")

                try {
                    when (bean.type) {
                        "STATUS" -> {
                            try {
                                val data1 = bean.data
                                // A missing or empty payload, or one longer than two bytes,
                                // reports the default state string instead of decoding bits.
                                if (data1 == null || data1.isEmpty() || data1.size > 2) {
                                    callback?.onMessage("有纸;常温;常压;合盖;")
                                } else {
                                    // Only the first byte is read. Bits 0x04, 0x10 and 0x08 each
                                    // choose between two texts, appended in that order, so 0x14
                                    // yields the no-paper and high-temperature texts plus the
                                    // normal third one.
                                    val data = data1[0]
                                    var state: String =
                                        if ((data.toInt() and 0x04) == 0x04) "无纸;" else "有纸;"
                                    state += if ((data.toInt() and 0x10) == 0x10) "高温;" else "常温;"
                                    state += if ((data.toInt() and 0x08) == 0x08) "低压;" else "常压;"
                                    val channel1 = channel
                                    if (channel1 != null) {
                                        val model: String = channel1.getDevice().name
                                        // The cover bit 0x02 is added only when a channel exists
                                        // and its device name contains GE230.
                                        if (model.contains("GE230")) {
                                            state += if ((data.toInt() and 0x02) == 0x02) "开盖;" else "合盖;"
                                        }
                                    }
                                    callback?.onMessage(state)
                                }
                            } catch (t: Throwable) {
                            }
                            // Returns even when decoding threw, so a STATUS reply never reaches
                            // the fallbacks below.
                            return
                        }

                        "VERSION" -> {
                            callback?.onSerialNumber(msg)
                            return
                        }

                        "INFO" -> {
                            callback?.onFirmwareVersion(msg)
                            return
                        }

                        "SHUT_TIME" -> {
                            // The first payload byte is passed as a signed Int, so a byte above
                            // 0x7F arrives negative.
                            callback?.onProgress(bean.data!![0].toInt())
                            return
                        }

                        "SET_SHUT_TIME" -> {
                            callback?.onPowerChanged(isOK)
                            return
                        }

                        "DENSITY" -> {
                            // msg must parse as a decimal integer; otherwise the surrounding
                            // handler catches the exception and no callback runs.
                            callback?.onCoverStatus(Integer.parseInt(msg))
                            return
                        }

                        "SET_DENSITY" -> {
                            callback?.onCutterStatus(isOK)
                            return
                        }

                        "RFID" -> {
                            // onDeviceName(null) is sent only when rfidRefresh reported nothing.
                            if (rfidRefresh(bean)) return
                            callback?.onDeviceName(null)
                            return
                        }

                        "onProgress" -> {
                            Timber.d("call,onProgress:${bean.status}")
                            val status = bean.status
                            // Maps the status to a phase: a negative status gives -1, 1 gives 1,
                            // 100 gives 0, and any other value, such as 42, gives 2. The raw
                            // status goes along as the second argument.
                            val type = when {
                                status < 0 -> -1
                                status == 1 -> 1
                                status == 100 -> 0
                                else -> 2
                            }
                            callback?.onPageProgress(type, status)
                            return
                        }

                        "CALIBRATION" -> {
                            callback?.onConnectionChanged(isOK)
                            return
                        }

                        "PAPER_TYPE" -> {
                            // Only 0x10, 0x20 and 0x30 are reported, as 1, 0 and 2; other values
                            // return without a callback.
                            val type = bean.data!![0]
                            if (type.toInt() == 0x10) {
                                callback?.onPaperStatus(1)
                            } else if (type.toInt() == 0x20) {
                                callback?.onPaperStatus(0)
                            } else if (type.toInt() == 0x30) {
                                callback?.onPaperStatus(2)
                            }
                            return
                        }
                    }
                    // Fallback for untyped replies: a two-byte payload starting with 0xFF is
                    // treated as a raw status.
                    try {
                        val data1 = bean.data!!
                        if (data1.size == 2 && data1[0] == 0xFF.toByte()) {
                            // With bit 0x01 set and pages still pending, this reports code 1 and
                            // clears the singleton printer's buffer, which also zeroes count.
                            if ((bean.data!![1].toInt() and 0x01) == 1) {
                                if (count > 0) {
                                    notifyProgress(1)
                                    YxESCPrinter.instance.clearPrintBuffer(6)
                                }
                            }
                            // Here bit 0x01 picks the no-paper text, 0x02 the temperature text and
                            // 0x04 the third, a different bit layout from the STATUS branch.
                            var state =
                                if ((bean.data!![1].toInt() and 0x01) == 0x01) "无纸;" else "有纸;"
                            state += if ((bean.data!![1].toInt() and 0x02) == 0x02) "高温;" else "常温;"
                            state += if ((bean.data!![1].toInt() and 0x04) == 0x04) "低压;" else "常压;"
                            callback?.onMessage(state)
                            return
                        }
                    } catch (t: Throwable) {
                    }
                    // Payloads longer than 50 bytes are scanned for an RFID block first. If no
                    // block is found, or the payload is 50 bytes or shorter, the raw bytes go to
                    // onDataReceived.
                    if (bean.data!!.size > 50) {
                        if (rfidRefresh(bean)) return
                    }
                    callback?.onDataReceived(bean.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Looks in the first bytes for an RFID block (0xFA marker) and reports it.
     * Returns true when the block was reported.
     */
    fun rfidRefresh(bean: ReceivedData?): Boolean {
        try {
            if (bean != null) {
                Timber.d("rfidRefresh:$bean")
                // Scans only indices 0 to 9 for the 0xFA marker, which is -6 as a signed byte.
                // Reading past the end throws, which is logged and ends the scan with false.
                var i = 0
                while (i < 10) {
                    try {
                        val data = bean.data!!
                        if (data[i] == (-6).toByte()) {
                            val flag = data[i + 1]
                            // Flag 0 reports a null name; flags other than 0 and 1 continue the
                            // scan.
                            if (flag.toInt() == 0) {
                                callback?.onDeviceName(null)
                                return true
                            }
                            if (flag.toInt() == 1) {
                                i += 2
                                // Worked example: marker at index 0, flag 1 and byte 2 equal to 8
                                // give length 5, copied from indices 3 to 7. The copy always
                                // starts right after the length byte.
                                val length = data[i] - 3
                                val bytes = ByteArray(length)
                                System.arraycopy(data, i + 1, bytes, 0, length)
                                callback?.onDeviceName(String(bytes, Charsets.UTF_8))
                                return true
                            }
                        }
                        i++
                    } catch (e: Exception) {
                        Timber.d("bean.data.size > 50, eeee:${e.message}")
                        break
                    }
                }
                return false
            }
        } catch (t: Throwable) {
        }
        return false
    }
}
