/*
 * Runs label printing as a queue of WorkManager jobs, one job at a time, each job printing a list
 * of images and waiting for printer events between them. enqueuePrint serializes the print
 * parameters to JSON in the request's input data and starts the request only when the shared queue
 * was empty. doWork parses them, starts two event-bus listeners, runs repeatTasks on a separate
 * coroutine and suspends in waitForTasksCompletion until one value per image has passed through a
 * rendezvous channel. A finish event, a printer fault or the per-image timeout completes the
 * current image's deferred; the last two also push the remaining counts so the wait ends early.
 * When a job ends, it drops the queue head and enqueues the next request.
 */
package com.valvotra.app.label.printer.base

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.label.event.LabelEvent
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrintHistoryStore
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterEventListener
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import unnamed.PrinterType

/**
 * Subclasses supply printImage for a single image; this class owns sequencing, timeouts, abort
 * handling and hand-off to the next queued request.
 */
abstract class BasePrintWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * The tag every family's print request carries.
         */
        val WORK_NAME = "print_one_time_worker"
        /**
         * Shared by every worker in the process and guarded by synchronizing on the list itself.
         * The head entry is the request now running; each finished doWork removes it and enqueues
         * the new head.
         */
        val taskList: MutableList<OneTimeWorkRequest> = ArrayList()
    }

    /**
     * Set by repeatTasks for each image and read by the status listener and printTimeOut; null
     * means no job is in progress.
     */
    private var parameters: PrintParameters? = null
    /**
     * Index of the image now printing; printTimeOut compares it after its delay to see whether the
     * loop has moved on.
     */
    private var parametersIndex = 0
    /**
     * Last index whose wait ended; it is only written and logged here.
     */
    private var completedIndex = 0

    /**
     * Number of images in the running job, or 0 once the job has finished or been aborted. Abort
     * paths set it to 0 so repeatTasks breaks and a pending printTimeOut does nothing.
     */
    private var totalCount = 0

    private var printStateJob: Job? = null
    private var statusStateJob: Job? = null
    /**
     * Rendezvous channel: each send suspends until waitForTasksCompletion receives. Only the
     * number of values matters, not their content.
     */
    private var taskChannel = Channel<Int>(capacity = 0)
    /**
     * Replaced before each image; completing it releases repeatTasks from its await. A second
     * complete on the same deferred has no effect, so duplicate events are harmless.
     */
    private var taskCompletion = CompletableDeferred<Unit>()

    override suspend fun doWork(): Result {
        Timber.d(
            "doWork,taskList.size:${taskList.size},${this}"
        )
        var printJob: Job? = null
        var failed = false
        // The whole job, cleanup included, is bounded to nine minutes; on expiry withTimeoutOrNull
        // yields null and the method returns failure.
        val result = withTimeoutOrNull(9 * 60 * 1000) {
            try {
                // Written by enqueuePrint under the same key.
                val jsonString = inputData.getString("PrintParameters")
                val parameters = if (jsonString != null) {
                    val gson = GsonBuilder().create()
                    val type =
                        TypeToken.getParameterized(PrintParameters::class.java).type
                    gson.fromJson<PrintParameters>(jsonString, type)
                } else {
                    null
                }
                Timber.d("BasePrintWorker,doWork, $jsonString")
                // Missing input fails the job before any listener or print coroutine is started.
                if (parameters == null) {
                    return@withTimeoutOrNull Result.failure()
                }
                // Both listener jobs are kept so the cleanup below can cancel them.
                printStateJob = observePrinterPrintState() //打印机打印状态监听
                statusStateJob = observePrinterStatusState() // 打印机预防打印失败监听
                completedIndex = 0
                // The print loop runs in its own scope, not the worker's, so it is cancelled
                // explicitly during cleanup.
                printJob = CoroutineScope(Dispatchers.Default).launch {
                    repeatTasks(parameters)
                } //开启打印任务
                // Returns after filePath.size values have been received, whether every image
                // finished normally or an abort sent the remaining counts.
                waitForTasksCompletion(parameters.filePath.size) //异步等待打印完成
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
            }
            try {
                Timber.d("所有任务执行完成或手动异常结束,总数:$totalCount")
                printJob?.cancel()
                printStateJob?.cancel()
                statusStateJob?.cancel()
                this@BasePrintWorker.parameters = null
                parametersIndex = 0
                completedIndex = 0
                totalCount = 0
                // Removes this job from the head and starts the next queued request. If the queue
                // is left empty, nothing is enqueued, and the next enqueuePrint starts its request
                // itself.
                synchronized(taskList) {
                    if (taskList.size > 0) {
                        taskList.removeAt(0)
                        Timber.d("有下一个任务时，执行下一个任务,${taskList.size}")
                        if (taskList.size > 0) {
                            val workRequest = taskList[0]
                            WorkManager.getInstance(this@BasePrintWorker.applicationContext)
                                .enqueue(workRequest)
                        }
                    }
                }
                if (failed) Result.failure() else Result.success()
            } catch (e:Exception){
                e.printStackTrace()
                Result.failure()
            }
        }
        return result ?: Result.failure()
    }

    /**
     * 监听SharedFlowEventBus获取当前打印机打印状态
     */
    private fun observePrinterPrintState(): Job {
        Timber.d("observePrinterPrintState")
        return CoroutineScope(Dispatchers.IO).launch {
            val scope = this
            // The collector runs in a child job so that the completion handler below can cancel it
            // when the returned job ends.
            val job = launch {
                val sharedFlowEventBus =
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                val clazzName = LabelEvent.PrinterPrintState::class.java.name
                sharedFlowEventBus.collectEvent<LabelEvent.PrinterPrintState>(clazzName,
                    isSticky = false,
                    action = {
                        Timber.d(
                            "observePrinterPrintState,SharedFlowEventBus,打印完成状态更新:${it.isFinish},${scope}, "
                        )
                        if (it.isFinish) {
                            // Current image done: repeatTasks resumes and sends its own count for
                            // this image.
                            taskCompletion.complete(Unit)
                        } else {
                            // Any state that is not finished aborts the rest of the job. The sends
                            // run in their own coroutine because each one suspends on the
                            // rendezvous channel until the waiter receives it.
                            CoroutineScope(Dispatchers.Default).launch {
                                // Example: 5 images, abort at index 1 after one value was already
                                // sent. This sends 2, 3 and 4, and the loop sends 2, so the waiter
                                // gets 1 + 3 + 1 = 5 receives.
                                val start = parametersIndex + 1
                                val end = totalCount
                                totalCount = 0
                                taskCompletion.complete(Unit)
                                // Sends one value for each image after the current one; the loop
                                // sends the current one and then stops. totalCount = 0 marks the
                                // job as done for printTimeOut.
                                for (i in start until end) {
                                    taskChannel.send(i)
                                }
                            }
                        }
                    }
                )
            }
            // Ties the collector to the returned job, so cancel() from doWork stops the
            // collection.
            coroutineContext[Job]?.invokeOnCompletion {
                job.cancel()
            }
        }
    }

    private fun observePrinterStatusState(): Job {
        Timber.d("observePrinterStatusState")
        return CoroutineScope(Dispatchers.IO).launch {
            val scope = this
            val job = launch {
                val sharedFlowEventBus =
                    ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                val clazzName = LabelEvent.PrinterStatusChange::class.java.name
                sharedFlowEventBus.collectEvent<LabelEvent.PrinterStatusChange>(clazzName,
                    isSticky = false,
                    action = {
                        Timber.d(
                            "SharedFlowEventBus,打印机状态更新 Base:" + "${it.kind},time:${it.timestamp},printerStatus:${it.status}," + scope
                        )
                        runCatching {
                            val printerStatus = it.status
                            if (printerStatus != null) {
                                // Paper out, cover open or overheating triggers an abort, unless
                                // the low-battery flag is also set.
                                if (printerStatus.isPaperOut || printerStatus.isPaperCoverOpen || printerStatus.isOverheated) {
                                    if (!printerStatus.isLowBattery) {
                                        Timber.d(
                                            "打印机状态不正常，取消当前worker,${taskList.size},${completedIndex},${totalCount},${scope}"
                                        )
                                        // Acts only while a job is in progress.
                                        if (this@BasePrintWorker.parameters != null) {
                                            val printer =
                                                PrinterConnectManager.instance.currentPrinter
                                            if (printer != null)
                                            {
                                                // Only these printer families abort here; any other
                                                // printer keeps waiting for a finish event or the
                                                // timeout.
                                                if (printer.isQ1Series() || printer.isQ5OrQ20Series() || printer.isSmartSeries() || printer.isSerialSupported()) {
                                                    // Clears the print history, then runs the same abort
                                                    // sequence as the print-state listener.
                                                    PrintHistoryStore.clearPrintWorkerHis()
                                                    CoroutineScope(Dispatchers.Default).launch {
                                                        val start = parametersIndex + 1
                                                        val end = totalCount
                                                        totalCount = 0
                                                        taskCompletion.complete(Unit)
                                                        for (i in start until end) {
                                                            taskChannel.send(i)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Timber.d("打印机状态均正常,${scope}")
                                }
                            }
                        }
                    }
                )
            }
            coroutineContext[Job]?.invokeOnCompletion {
                job.cancel()
            }
        }
    }

    /**
     * 根据打印机型号计算最大打印时间，超时仍未完成则取消所有任务
     */
    private fun printTimeOut() {
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val currentIndex = parametersIndex
                // Per-copy budget in milliseconds. Families not listed below keep 6000 ms, and for
                // them printNum is forced to 1 so the budget is not multiplied.
                var printTimeOut: Long = 6000
                var printNum = parameters!!.printNum
                val printerType = parameters?.printerInfo
                if (printerType == PrinterType.TMY_Q1A_S || printerType == PrinterType.TMY_Q1A) {
                    printTimeOut = (11 * 1000).toLong()
                } else if (printerType == PrinterType.NS_Q1A_SS || printerType == PrinterType.NS_GE230) {
                    // Labels taller than 500 get the longer budget. If labelInfo or height is
                    // null, !! throws, runCatching swallows it and no timeout is armed for this
                    // image.
                    printTimeOut =
                        (if (parameters?.labelInfo?.height!! > 500) 13 * 1000 else 6 * 1000).toLong()
                } else if (printerType == PrinterType.NS_Q5 || printerType == PrinterType.NS_Q20
                    || printerType == PrinterType.NS_Q10 || printerType == PrinterType.NS_Q10PRO || printerType == PrinterType.NS_Q13PRO
                    || printerType == PrinterType.NS_Q15 || printerType == PrinterType.NS_Q70 || printerType == PrinterType.NS_Q80
                    || printerType == PrinterType.NS_HY301
                ) {
                    // 8.5 * 1000 is a Double, and toLong gives 8500.
                    printTimeOut = (if (parameters?.labelInfo?.height!! > 500) 8.5 * 1000 else 5 * 1000).toLong()
                } else {
                    printNum = 1
                }
                var timeOut: Long = printTimeOut
                // Example: NS_Q10, height 400, printNum 3 gives 5000 × 3 = 15000. The model adds
                // 6000 for 21000, and black-flag paper adds 5000 for 26000 ms.
                timeOut *= printNum.toLong()
                parameters?.let {
                    //电缆标签，加5s
                    if (LabelSizeInfo.labelIsCableSize(it.labelInfo)) {
                        timeOut += 5 * 1000
                    }
                    //Q1、Q2、Q3、Q10等机型 加6s
                    if (printerType == PrinterType.NS_Q1_S || printerType == PrinterType.NS_Q2_S || printerType == PrinterType.NS_Q3_S
                        || printerType == PrinterType.NS_Q10 || printerType == PrinterType.NS_Q10PRO || printerType == PrinterType.NS_Q13PRO
                        || printerType == PrinterType.NS_HY301
                    ) {
                        timeOut += 6 * 1000
                    }
                    //上述机型使用黑标耗材 再加5s
                    if (parameters?.paperType == PaperType.BLACK_FLAG_PAPER && (printerType == PrinterType.NS_Q1_S || printerType == PrinterType.NS_Q2_S || printerType == PrinterType.NS_Q3_S || printerType == PrinterType.NS_Q10 || printerType == PrinterType.NS_HY301 || printerType == PrinterType.NS_Q10PRO || printerType == PrinterType.NS_Q13PRO)) {
                        timeOut += 5 * 1000
                    }
                }
                //连续打印，时间*2
                if (parameters?.paperType === PaperType.SERIAL_PAPER) {
                    // Doubling comes after every addition. Example: NS_Q5, height 600, printNum 2
                    // on serial paper gives 8500 × 2 = 17000, then 34000 ms.
                    timeOut *= 2
                }
                delay(timeOut)
                Timber.d(
                    "打印超时判断。" + timeOut + ",打印任务是否全部完成:" + (totalCount == 0) + ",currentIndex:" + currentIndex + ",currentParametersIndex:" + parametersIndex + ",completedMaxCount:" + totalCount
                )
                // Fires only if the job is unfinished and still on the same image. If the loop has
                // moved on, parametersIndex differs and this timer does nothing.
                if (totalCount != 0 && currentIndex == parametersIndex) {
                    var hasPrinter = false
                    val printer = PrinterConnectManager.instance.currentPrinter
                    if (printer != null) {
                        // A connected printer in these families, or no connected printer at all,
                        // triggers the abort; other connected printers are left waiting.
                        if (printer.isQ1Series() || printer.isQ5OrQ20Series() || printer.isSmartSeries() || printer.isTmyQ1aFamily() || printer.isSerialSupported()) {
                            hasPrinter = true
                            Timber.d("超时！超时！标签没有正常打印,取消当前任务队列所有任务,提示用户重新打印")
                        }
                    } else {
                        hasPrinter = true
                        Timber.d("超时！超时！没有连接打印机,取消当前任务队列所有任务,提示用户重新打印")
                    }
                    if (hasPrinter) {
                        Timber.d("超时，取消所有任务,提示用户重新打印")
                        // Same abort sequence as the listeners: clear totalCount, release the
                        // current wait and push the remaining counts.
                        CoroutineScope(Dispatchers.Default).launch {
                            runCatching {
                                val start = parametersIndex + 1
                                val end = totalCount
                                totalCount = 0
                                taskCompletion.complete(Unit)
                                for (i in start until end) {
                                    taskChannel.send(i)
                                }
                            }
                        }
                        // Drops every queued request and cancels all unfinished WorkManager work,
                        // so nothing is handed off afterwards. The size check in doWork's cleanup
                        // then finds the list empty.
                        synchronized(taskList) { taskList.clear() }
                        WorkManager.getInstance(this@BasePrintWorker.applicationContext)
                            .cancelAllWork()
                    }
                }
            }
        }
    }

    /**
     * 依次打印每张图片，等待其完成后通知下一张
     */
    private suspend fun repeatTasks(printData: PrintParameters) {
        // Set before the loop because listeners and the timer derive their abort range from it.
        totalCount = printData.filePath.size
        for (i in 0 until totalCount) {
            Timber.d("打印任务循环,序号:$i,总数:$totalCount")
            // A fresh deferred per image, so a completion aimed at an earlier image cannot release
            // this wait.
            taskCompletion = CompletableDeferred()
            // Assigned before printImage, so the status listener's null check and printTimeOut see
            // the current job.
            this.parameters = printData
            this.parametersIndex = i
            // 调用子类的 printImage 方法
            printImage(printData, i)
            Timber.d("printImg,等待图片打印完成,序号:$i,总数:$totalCount")
            // The timer is armed after printImage returns, so time spent inside printImage is not
            // counted.
            printTimeOut()
            // 等待当前图片打印完成或被取消
            taskCompletion.await()

            Timber.d("printImg,当前图片打印完成或被取消,序号:$i,总数:$totalCount")
            this.completedIndex = i
            // 通知循环可以继续
            taskChannel.send(i + 1)
            // An abort has set totalCount to 0, so the loop stops after sending the count for the
            // current image.
            if (totalCount == 0) break
        }
    }

    // 等待所有任务完成
    private suspend fun waitForTasksCompletion(taskCount: Int) {
        Timber.d("waitForTasksCompletion,总数:$taskCount")
        // Only the number of receives matters; the values are ignored. With zero images, it
        // returns immediately.
        for (i in 0 until taskCount) {
            Timber.d("waitForTasksCompletion,receive:$taskCount")
            taskChannel.receive()
        }
    }

    fun enqueuePrint(
        context: Context,
        parameters: PrintParameters,
        listener: PrinterEventListener?
    ) {
        Timber.d("BasePrintWorker,start,${parameters.filePath}")
        val gson = GsonBuilder().create()
        val jsonString = gson.toJson(parameters)
        val inputData = Data.Builder()
            .putString("PrintParameters", jsonString)
            .build()

        // The request runs the concrete subclass this is called on. WorkManager creates a new
        // instance for doWork, so fields of the calling instance are not used.
        val workRequest = OneTimeWorkRequest.Builder(this::class.java)
            .setInputData(inputData)
            .addTag(WORK_NAME)
            .build()

        // Only a request added to an empty queue is enqueued here; later ones wait until the
        // running job's cleanup enqueues them.
        synchronized(taskList) {
            taskList.add(workRequest)
            if (taskList.size == 1) {
                WorkManager.getInstance(context)
                    .enqueue(workRequest)
            }
        }
    }

    /**
     * Called once per image with its index. Its return only arms the timeout; repeatTasks then
     * waits for a printer event or the timeout.
     */
    protected abstract suspend fun printImage(parameters: PrintParameters, index: Int)
}
