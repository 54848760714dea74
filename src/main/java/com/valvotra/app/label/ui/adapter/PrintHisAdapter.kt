/*
 * Binds print-history records to list rows and picks each row's thumbnail in a fixed order. It
 * first uses the record's own icon path if that file exists, then a cached PNG named from the
 * cloud id or local id, and otherwise downloads through Coil, shows the image and writes it into
 * that cache. Downloads run as coroutines on the adapter's own main scope. A view tag holding the
 * wanted path decides whether a finished download may still draw into a recycled row. The
 * manage-mode flag, set through setManageState, switches rows between checkbox selection and the
 * swipe menu with the print action, and row clicks go to the single registered listener.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemRecordPrintHisBinding
import coil.ImageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.view.menu.SwipeMenuState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 打印历史列表
 */
class PrintHisAdapter : BaseQuickAdapter<PrintHistoryRoom, PrintHisAdapter.PrintHisViewHolder>(), CoroutineScope {
    /**
     * MainScope combines a SupervisorJob with the main dispatcher, so one failed download does not
     * cancel the others, and launches that name no dispatcher run on the main thread, where views
     * may be touched.
     */
    private val scope = MainScope()
    /**
     * Exposing the scope's context makes every bare launch in the adapter a child of scope, which
     * onDetachedFromRecyclerView relies on.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Only one listener is kept, and a later setListener call replaces it; while it is null,
     * clicks only log.
     */
    private var listener: PrintHisActionListener? = null

    /** 是否是管理状态 */
    private var manageMode = false

    /**
     * 加载图片并保存图片到文件
     */
    private fun loadAndSaveImage(url: String?, categoryId: String?, imageView: AppCompatImageView) {
        Timber.d("loadAndSaveImage:$url   ,$categoryId")

        // The body runs on the main thread, and execute suspends without blocking it while Coil
        // fetches and decodes.
        launch {
            try {
                val imageLoader = ImageLoader.Builder(context).build()
                // The placeholder and error drawables are the same resource, and ARGB_8888 asks
                // for a full-colour decode.
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()

                when (val result = imageLoader.execute(request)) {
                    is SuccessResult -> {
                        // The cast expects a BitmapDrawable; any other drawable throws
                        // ClassCastException, which the outer catch logs before showing the
                        // placeholder.
                        val bitmap = (result.drawable as BitmapDrawable).bitmap
                        // The row may have been rebound while the request ran; bindPrintHis sets
                        // the tag to the path it now wants, so a mismatch means the result belongs
                        // to an older binding and is not drawn, though it is still cached.
                        if (imageView.tag == url) {
                            imageView.setImageBitmap(bitmap)
                        }
                        try {//保存到文件
                            // The path has the same form that bindPrintHis checks, so the next
                            // bind of this record finds the file and skips the network; categoryId
                            // 42 gives prefix + 42 + suffix inside the PRINT_ORIGINAL folder.
                            val file =
                                File("${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}${FolderInfo.PRINT_ORIGINAL.prefix}${categoryId}${FolderInfo.PRINT_ORIGINAL.suffix}")
                            Timber.d("保存图片到文件:categoryId:$categoryId,${file.path}, ")
                            //使用 IO 线程保存文件
                            launch(Dispatchers.IO) {
                                try {
                                    // Android ignores the quality argument for PNG; use closes the
                                    // stream even if compress throws, and write errors are dropped
                                    // without logging.
                                    FileOutputStream(file).use { out ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                        out.flush()
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    is ErrorResult -> {
                        // ErrorResult covers failures that Coil returns as a result instead of
                        // throwing.
                        Timber.d("ErrorResult:${result.throwable}")
                        // 显示错误图片
                        withContext(Dispatchers.Main) {
                            try {
                                // The same tag check as on success keeps the placeholder out of a
                                // row now bound to another record.
                                if (imageView.tag == url) {
                                    imageView.setImageResource(R.drawable.ic_placeholder)
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Exceptions thrown outside Coil's result end here, including the
                // CancellationException raised when the scope's children are cancelled.
                Timber.e(e, "loadAndSaveImage failed:$url")
                if (imageView.tag == url) {
                    imageView.setImageResource(R.drawable.ic_placeholder)
                }
            }
        }


    }

    /**
     * Holds 8 dp in whole pixels once a holder has been created; before that it is 8 raw pixels.
     */
    private var iconRadius: Float = 8f
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): PrintHisViewHolder {
        iconRadius = context.dpToPxInt(8).toFloat()
        return PrintHisViewHolder(parent)
    }

    /**
     * The item may be null, and then bindPrintHis leaves the row showing whatever it was last
     * bound to.
     */
    override fun onBindViewHolder(holder: PrintHisViewHolder, position: Int, item: PrintHistoryRoom?) {
        bindPrintHis(holder, position, item)
    }

    private fun bindPrintHis(holder: PrintHisViewHolder, position: Int, item: PrintHistoryRoom?) {
        item?.run {
            // An exception here, for example NumberFormatException from a timeValue that is not a
            // number, is printed and the remaining steps of the bind are skipped.
            try {
                holder.binding.titleText.text = titleValue
                val timeString = timeValue
                // A timeValue that is null, blank or the text "null" in any case clears timeText.
                if (timeString != null && !timeString.trim().equals("null", true) && timeString.trim().isNotEmpty()) {
                    // timeValue is read as epoch milliseconds and formatted in the default time
                    // zone, so 0 gives 1970-01-01 00:00:00 on a UTC device.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val time = sdf.format(Date(timeValue!!.toLong()))
                    holder.binding.timeText.text = time
                } else {
                    holder.binding.timeText.text = ""
                }
                //判断本地有没有缓存的文件，有直接加载，没有加载网络
                if (File(iconPathValue).exists()) {
                    //本地文件存在
                    Timber.d("本地图片存在，直接加载:${item.iconPathValue}")
                    // Tagging the view with the path loaded here makes a download still running
                    // for an earlier record fail its tag check.
                    holder.binding.iconImage.tag = item.iconPathValue
                    holder.binding.iconImage.load(File(item.iconPathValue!!)) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                    }
                } else {
                    //本地文件不存在
                    val folder = File("${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}")
                    // Creating the folder gives the FileOutputStream in loadAndSaveImage a parent
                    // directory; the result of mkdirs is not checked.
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    //这里如果是有cloudId，就用cloudId，如果没有就用localId
                    val cloudId = cloudIdValue
                    // " 17 " is used as is, while "NULL" or a blank value falls back to
                    // localIdValue; a null id appears as the text null in the file name.
                    val categoryId = if (cloudId != null && !cloudId.trim().equals("null", true) && cloudId.trim().isNotEmpty()) {
                        cloudIdValue
                    } else {
                        localIdValue
                    }
                    // This must match the path that loadAndSaveImage writes, or cached images are
                    // never found.
                    val file = File("${context.cacheDir}${File.separator}${FolderInfo.PRINT_ORIGINAL.folderName}${File.separator}${FolderInfo.PRINT_ORIGINAL.prefix}${categoryId}${FolderInfo.PRINT_ORIGINAL.suffix}")
                    if (file.exists()) {
                        Timber.d("本地图片存在:${file.path}")
                        // The tag is the cache path, which differs from any url an older download
                        // compares against.
                        holder.binding.iconImage.tag = file.path
                        holder.binding.iconImage.load(file) {
                            bitmapConfig(Bitmap.Config.ARGB_8888)
                        }
                    } else {
                        Timber.d("本地图片不存在:${categoryId}, ${item.iconPathValue}")
                        // The tag is the same value passed as url, so only this download may draw
                        // into the view.
                        holder.binding.iconImage.tag = item.iconPathValue
                        loadAndSaveImage(iconPathValue, categoryId, holder.binding.iconImage)
                    }

                }
                //判断使用的标签纸类型
                if (labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
                    // Any labelTypeValue other than the continuous type's name, null included, is
                    // shown as gap paper.
                    holder.binding.backgroundView.setBackgroundResource(R.drawable.shape_rect_continue_r8)
                    holder.binding.typeText.setBackgroundResource(R.drawable.label_continuouspaper)
                    holder.binding.typeText.text = "连续纸"
                    holder.binding.typeText.setTextColor(context.resources.getColor(R.color.tv_color_b8))
                } else {
                    holder.binding.backgroundView.setBackgroundResource(R.drawable.shape_rect_gap_r8)
                    holder.binding.typeText.setBackgroundResource(R.drawable.label_gappaper)
                    holder.binding.typeText.text = "间隙纸"
                    holder.binding.typeText.setTextColor(context.resources.getColor(R.color.tv_color_ce))
                }

                // Listeners are set again on every bind and replace those of the record the holder
                // showed before; each closure captures this item and position.
                holder.binding.deleteImage.setOnClickListener {
                    Timber.d("点击了删除,${item.titleValue},${position}")
                    // The menu is reset before the listener call, so it is closed even if the
                    // listener changes the list.
                    holder.binding.printHisSwipeMenu.resetStatus()
                    listener?.onDelete(item)
                }

                holder.binding.editImage.setOnClickListener {
                    Timber.d("点击了编辑,${item.titleValue},${position}")
                    holder.binding.printHisSwipeMenu.resetStatus()
                    listener?.onEdit(item,position)
                }

                holder.binding.selectCheckBox.setOnClickListener {
                    Timber.d("点击了选中,${item.titleValue},${position},${manageMode}, isChecked:${holder.binding.selectCheckBox.isChecked}")
                    if (manageMode) {
                        // The CheckBox has already toggled itself when this runs, so isChecked is
                        // the new state.
                        item.isSelected = holder.binding.selectCheckBox.isChecked
                        listener?.onSelectChange(item)
                    }
                }

                //这里要实现，全选按钮打开的时候，body点击要实现勾选
                holder.binding.printHisBody.setOnClickListener {
                    Timber.d("点击了body,${item.titleValue},${position},${manageMode}")
                    if (manageMode) {
                        // Setting isChecked in code does not fire the click listener above, so
                        // this handler updates the item and notifies the listener itself.
                        holder.binding.selectCheckBox.isChecked = !holder.binding.selectCheckBox.isChecked
                        item.isSelected = holder.binding.selectCheckBox.isChecked
                        listener?.onSelectChange(item)
                    } else {
                        listener?.onBodyClick(item)
                    }
                }

                holder.binding.printImage.setOnClickListener {
                    Timber.d("点击了打印,${item.titleValue},${position},${manageMode}")
                    // Print is ignored in manage mode, so a tap there does nothing.
                    if (!manageMode) {
                        listener?.onPrint(item)
                    }
                }

                //管理状态下显示勾选框，并关闭侧滑菜单
                if (manageMode) {
                    holder.binding.printHisSwipeMenu.setManualMode(true)
                    // Reading isSelected, which setManageState and the click handlers keep
                    // current, makes a recycled row show its own record's state.
                    holder.binding.selectCheckBox.isChecked = item.isSelected
                    holder.binding.printHisSwipeMenu.handlerSwipeMenu(SwipeMenuState.CLOSE)
                    holder.binding.selectCheckBox.visible()
                } else {
                    holder.binding.printHisSwipeMenu.setManualMode(false)
                    // Outside manage mode the box is cleared, but item.isSelected keeps its value.
                    holder.binding.selectCheckBox.isChecked = false
                    holder.binding.printHisSwipeMenu.handlerSwipeMenu(SwipeMenuState.CLOSE)
                    holder.binding.selectCheckBox.gone()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /** 设置管理状态 */
    fun setManageState(manage: Boolean, selected: Boolean) {
        Timber.d("setManageState:$manage")
        // The flag is read at bind time and inside the click handlers, so it takes effect on rows
        // only after they are rebound.
        manageMode = manage
        //全选返回
        items.forEach { item ->
            item.isSelected = selected
        }
        // Every item's isSelected now equals selected, so true selects all and false clears all; a
        // full rebind then updates checkboxes and swipe menus.
        notifyDataSetChanged()
    }

    fun setListener(listener: PrintHisActionListener) {
        this.listener = listener
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Only the children are cancelled, not the scope, so attaching the adapter again can still
        // launch downloads.
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling the children of the adapter's scope stops pending downloads and their file
        // writes, because every launch in loadAndSaveImage is a child of this scope.
        coroutineContext.cancelChildren()
    }

    /**
     * The binding defaults to inflating the row layout against parent without attaching it, since
     * RecyclerView attaches item views itself.
     */
    class PrintHisViewHolder(
        parent: ViewGroup,
        val binding: ItemRecordPrintHisBinding = ItemRecordPrintHisBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * onSelectChange receives the item after isSelected has been updated, and onEdit also gets the
     * position captured at bind time.
     */
    interface PrintHisActionListener {
        fun onPrint(item: PrintHistoryRoom)
        fun onEdit(item: PrintHistoryRoom,position: Int)
        fun onDelete(item: PrintHistoryRoom)
        fun onBodyClick(item: PrintHistoryRoom)
        fun onSelectChange(item: PrintHistoryRoom)
    }
}
