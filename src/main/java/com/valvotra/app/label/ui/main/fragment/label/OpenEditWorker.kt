/*
 * Opens the label editor in a starting state picked by a type string: a new interval label, an
 * opened template, a new continuous label, or a frame, sticker or font picked in advance. run
 * reads the intent extras and may replace the requested label size with the size the connected
 * printer reports. It then drives the activity's views and ConstraintLayout params step by step,
 * with short delays between the steps. Two private helpers turn a label width into a pixel width
 * for the body view; they are posted to that view rather than called inline. After the branch,
 * changeSwitchLabel runs only when the new-interval path set the flag, and currentBackgroundChange
 * runs for every type.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showKeyboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File

/**
 * Built from the entry type, the launching intent and the editor activity. run changes views
 * directly and suspends on delay, so it must be called from a coroutine on the main thread.
 */
class OpenEditWorker(
    private val type: String?,
    private val intent: Intent,
    private val activity: LabelEditActivity
) {
    /**
     * A null or unrecognised type matches no branch, but the switch-label check and
     * currentBackgroundChange after the when still run. The scope is only handed on to
     * LabelJsonHandler in the template branch.
     */
    suspend fun run(scope: CoroutineScope) {
        // Only the NEW_INTERVAL branch can set this flag, and it is only read after the when.
        var isSwitchLabel = false
        when (type) {
            "NEW_INTERVAL" -> {
                // Width and height are kept in one-element arrays, and slot 0 is overwritten
                // below. A missing extra gives 300f by 150f.
                val labelWidth = floatArrayOf(
                    intent.getFloatExtra(
                        "INTENT_LABEL_JSON_WIDTH",
                        300f
                    )
                )
                val labelHeight = floatArrayOf(
                    intent.getFloatExtra(
                        "INTENT_LABEL_JSON_HEIGHT",
                        150f
                    )
                )
                Timber.a("labelWidth:${labelWidth[0]},  labelHeight:${labelHeight[0]}")
                // If no printer is current, the safe call fails the check and the intent sizes
                // stand.
                val printerModel = PrinterConnectManager.instance.currentPrinter
                if (printerModel?.isSupportedModel() == true) {
                    val printerStatus = printerModel.status
                    val rfidModels = printerStatus.rfidModel
                    // The RFID module check decides alone whether changeSwitchLabel(3) runs at the
                    // end.
                    val isQh62 = RfidModuleExt.isQh62(rfidModels)

                    isSwitchLabel = isQh62
                    Timber.a("Q5Printer,isSwitchLabel:$isSwitchLabel,printerStatus:$printerStatus")
                    // 根据实际打印机状态切换
                    if (printerStatus.isPageUnauthorized == false &&
                        printerStatus.labelWidth != 0 &&
                        printerStatus.labelHeight != 0
                    ) {
                        // The printer size is scaled by 10 before comparing, so a printer
                        // reporting 50 by 30 against intent values of 300f by 150f replaces them
                        // with 500f by 300f. The outer check uses == false, so only an explicit
                        // false for isPageUnauthorized lets the override happen.
                        if (labelWidth[0] != printerStatus.labelWidth * 10f ||
                            labelHeight[0] != printerStatus.labelHeight * 10f
                        ) {
                            labelWidth[0] = printerStatus.labelWidth * 10f
                            labelHeight[0] = printerStatus.labelHeight * 10f
                        }
                    }
                }
                // The match uses exact float equality against the permission list. If no entry
                // matches, selectLabelSize is not called and labelSize keeps its previous
                // size, which the size text below then shows.
                activity.labelSizeList
                    .firstOrNull { labelWidth[0] == it.sizeInfo.width && labelHeight[0] == it.sizeInfo.height }
                    ?.let { labelInfo -> activity.selectLabelSize(labelInfo.sizeInfo, 3) }
                // Short pause after the selection and before labelSize is read back into the
                // header text.
                delay(10)
                activity.binding.tvHeadSize.text = "尺寸："
                activity.binding.tvHeadSizeDes.text = activity.labelSize.simpleName.toString()

                activity.binding.elementView.apply {
                    // The cast assumes elementView's parent is a ConstraintLayout; any other
                    // parent throws ClassCastException.
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    // With the width at MATCH_CONSTRAINT, ConstraintLayout can use the horizontal
                    // ratio of the selected size to work out the width.
                    lp.dimensionRatio = activity.labelSize.horRatio
                    lp.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

                    // The height is used only when isChange is exactly true and the value
                    // truncates to a nonzero Int. For example, 0.7 becomes 0 and the current
                    // height is kept.
                    activity.calculateLabelMaxHeight().let { (isChange, height) ->
                        if (isChange == true && height.toInt() != 0) {
                            lp.height = height.toInt()
                        }
                    }
                    // Assigning layoutParams back asks the view for a new layout, so the edits to
                    // lp above take effect.
                    layoutParams = lp
                    delay(20)
                }
            }

            "OPEN_TEMPLATE" -> {
                // A missing path becomes empty. The JSON read further down runs only when this
                // path names an existing file.
                val jsonPath = intent.getStringExtra("INTENT_LABEL_JSON_PATH").orEmpty()
                val labelWidth = floatArrayOf(
                    intent.getFloatExtra(
                        "INTENT_LABEL_JSON_WIDTH",
                        300f
                    )
                )
                val labelHeight = floatArrayOf(
                    intent.getFloatExtra(
                        "INTENT_LABEL_JSON_HEIGHT",
                        150f
                    )
                )
                val isEnterTypeQ5 = intent.getBooleanExtra(
                    "INTENT_LABEL_ENTER_TYPE",
                    false
                )
                // isFromTemplate comes from INTENT_LABEL_ENTER_TYPE and is false when that extra
                // is absent.
                activity.isFromTemplate = isEnterTypeQ5
                // When no type extra is given, the template type defaults to interval.
                var templateType = intent.getStringExtra("INTENT_LABEL_JSON_TYPE")
                    ?: LabelType.INTERVAL_LABEL.name
                val printerModel = PrinterConnectManager.instance.currentPrinter
                // For printers that pass isQ5AndAbove, the type is forced to interval, so the
                // continuous path below is never taken for them.
                if (printerModel?.isQ5AndAbove() == true) {
                    templateType = LabelType.INTERVAL_LABEL.name
                }

                Timber.a(
                    "openEditWorker," +
                            "jsonPath:$jsonPath,templateType:$templateType,labelWidth:${labelWidth[0]},labelHeight:${labelHeight[0]}" +
                            ",currentLabelInfo:${activity.labelSize}"
                )

                // In the continuous path, the printer-size override is skipped, so setWidthFromRef
                // uses the intent width or the 300f default.
                if (templateType == LabelType.CONTINUOUS_LABEL.name) {
                    delay(400)
                    activity.applyContinuousLabelType(false, 2)
                    delay(200)
                    // The lambda captures the array and reads slot 0 only when the post runs.
                    activity.binding.decvBody.post { setWidthFromRef(activity, labelWidth) }
                    activity.refreshMaxWidth()
                    // first() throws NoSuchElementException if decorationViews is empty.
                    val containerView = activity.decorationViews.first()
                    delay(20)
                    containerView.viewTreeObserverChange(2)
                } else {
                    // 根据实际的标签是横向还是纵向
                    val labelOrientation =
                        intent.getBooleanExtra("INTENT_LABEL_JSON_ORIENTATION", true)
                    Timber.a("labelOrientation:$labelOrientation")

                    val printerModel = PrinterConnectManager.instance.currentPrinter
                    if (printerModel?.isSupportedModel() == true) {
                        val printerStatus = printerModel.status
                        Timber.a("Q5Printer,printerStatus:$printerStatus")
                        // 根据实际打印机状态切换
                        if (printerStatus.isPageUnauthorized == false &&
                            printerStatus.labelWidth != 0 &&
                            printerStatus.labelHeight != 0
                        ) {
                            // Unlike the new-interval path, this assigns without comparing first;
                            // a printer reporting 40 by 60 gives 400f by 600f.
                            labelWidth[0] = printerStatus.labelWidth * 10f
                            labelHeight[0] = printerStatus.labelHeight * 10f
                        }
                    }

                    // As in the new-interval path, matching uses exact float equality, and no
                    // match keeps the previous labelSize.
                    activity.labelSizeList
                        .firstOrNull { labelWidth[0] == it.sizeInfo.width && labelHeight[0] == it.sizeInfo.height }
                        ?.let { labelInfo -> activity.selectLabelSize(labelInfo.sizeInfo, 4) }

                    activity.binding.tvHeadSize.text = "尺寸："
                    activity.binding.tvHeadSizeDes.text = activity.labelSize.simpleName.toString()
                    Timber.d("尺寸：${activity.labelSize}")
                    delay(10)
                    Timber.d("尺寸2：${activity.labelSize}")
                    // The rotate checkbox ends up checked exactly when the label is vertical.
                    activity.binding.cbElementRotate.isChecked = !labelOrientation
                    val view = activity.decorationViews.first()
                    var newLp: ConstraintLayout.LayoutParams? = null
                    if (!labelOrientation) {
                        // Vertical layout: the view is pinned to all four sides of clBody with
                        // 40dp side padding on clBody and the vertical ratio.
                        val lp = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                            topToTop = activity.binding.clBody.id
                            bottomToBottom = activity.binding.clBody.id
                            startToStart = activity.binding.clBody.id
                            endToEnd = activity.binding.clBody.id
                            topMargin = activity.dpToPxInt(40)
                            // The bottom margin grows by zoomHeightPer, truncated to Int.
                            bottomMargin =
                                activity.dpToPxInt(55) + activity.zoomHeightPer.toInt()
                            marginStart = 0
                            marginEnd = 0
                            activity.binding.clBody.setPadding(activity.dpToPxInt(40), 0, activity.dpToPxInt(40), 0)
                            dimensionRatio = activity.labelSize.verRatio
                            newLp = this
                        }

                        activity.isHorizontal = false
                        view.currentLabelOrientation = activity.isHorizontal
                        // Height 0 is MATCH_CONSTRAINT, so the ratio can derive the height from
                        // the width.
                        newLp?.height = 0
                        // The second value of the result is applied as the width. When it is used,
                        // the side padding set above is removed from clBody.
                        activity.calculateLabelMaxWidth(4).let { (isChange, height) ->
                            if (isChange == true && height.toInt() != 0) {
                                // 更新布局参数为实际宽度
                                activity.binding.clBody.setPadding(0, 0, 0, 0)
                                newLp?.width = height.toInt()
                            }
                        }
                        Timber.d("labelSize.verRatio11111:${activity.labelSize.verRatio}")
                    } else {
                        Timber.d("labelSize.horRatio11111:${activity.labelSize.horRatio}")
                        // Horizontal layout: the bottom constraint is unset, with 22dp side
                        // margins and 40dp bottom padding on clBody.
                        val lp = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                            topToTop = activity.binding.clBody.id
                            endToEnd = activity.binding.clBody.id
                            startToStart = activity.binding.clBody.id
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            marginStart = activity.dpToPxInt(22)
                            marginEnd = activity.dpToPxInt(22)
                            topMargin = activity.dpToPxInt(40)
                            bottomMargin = 0

                            width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                            activity.binding.clBody.setPadding(
                                0,
                                activity.dpToPxInt(0),
                                0,
                                activity.dpToPxInt(40)
                            )
                            dimensionRatio = activity.labelSize.horRatio
                            newLp = this
                        }

                        activity.calculateLabelMaxHeight().let { (isChange, height) ->
                            if (isChange == true && height.toInt() != 0) {
                                // 更新布局参数为实际高度
                                newLp?.height = height.toInt()
                            }
                        }
                        activity.isHorizontal = true
                        view.currentLabelOrientation = activity.isHorizontal
                    }
                    // Both orientation branches set newLp, so the new params are applied before
                    // viewTreeObserverChange(3).
                    view.layoutParams = newLp
                    delay(20)
                    view.viewTreeObserverChange(3)
                    delay(20)
                }
                // Runs after either template path: the text-edit tab is selected and the size
                // adapter refreshed before the JSON is read.
                activity.binding.rgToolsText.check(activity.binding.rbTabToolsTextEdit.id)
                activity.refreshLabelSizeAdapter()
                val labelFile = File(jsonPath)
                // If the file is absent, no handler is called and the editor keeps the size set
                // above.
                if (labelFile.exists()) {
                    // 读取json数据
                    JsonFileManager.readJsonFromFile(
                        jsonPath,
                        LabelJsonHandler(
                            activity,
                            scope
                        ),
                        FileOpenErrorHandler(activity)
                    )

                }
            }

            "NEW_CONTINUOUS" -> {
                delay(200)
                // The continuous label type is applied before refreshMaxWidth, with delays placed
                // around it.
                activity.applyContinuousLabelType(true, 1)
                delay(100)
                activity.refreshMaxWidth()
                // A missing extra counts as true, which skips the fixed-length setup below.
                val continueType = intent.getBooleanExtra("INTENT_LABEL_CONTINUOUS_TYPE", true)
                Timber.a("continueType:$continueType")
                if (!continueType) {
                    // This key is read as an Int here but as a float in the other branches. If a
                    // float was stored, getIntExtra returns the default of 30.
                    val labelLength = intent.getIntExtra("INTENT_LABEL_JSON_WIDTH", 30)
                    activity.binding.tvHeadSize.text = "标签长度："
                    activity.binding.tvHeadSizeDes.text = "${labelLength}mm"
                    activity.binding.etHeadFixedDes.setText(labelLength.toString())
                    // The length shown in the header and edit field is the same value passed on to
                    // the pixel conversion.
                    activity.binding.decvBody.post { setWidthFromIndex(activity, labelLength) }
                }
            }

            "OPEN_FRAME" -> { //边框
                // The frame, sticker and font branches all call openStickerChange before doing
                // their own work.
                activity.openStickerChange()
                val url = intent.getStringExtra("INTENT_LABEL_FRAME").orEmpty()
                // The category id defaults to -1 and is passed on unchanged.
                val id = intent.getLongExtra("INTENT_LABEL_FRAME_CATEGORY_ID", -1)
                Timber.a("openEditWorker,OPEN_FRAME,url:$url    ,categoryId:$id")
                // With no URL, nothing beyond openStickerChange happens.
                if (url.isNotEmpty()) {
                    delay(250)
                    activity.showStickerView(url, ImageElementType.URL, id, "type_frame")
                }
            }


            "OPEN_STICKER" -> {//贴纸
                activity.openStickerChange()
                val stickerNode = intent.getLongExtra("INTENT_LABEL_STICKER_NAME", -1)
                Timber.a("openEditWorker,stickerName:$stickerNode")
                // Tab lookup runs only when there are more than three tabs. If no tab's id
                // equals the requested node, including the default of -1, the pager goes to
                // tab 0.
                if (activity.colorList.size > 3) {
                    // Stays 0 when no tab matches.
                    var tabIndex = 0
                    for ((index, stickerTabString) in activity.colorList.withIndex()) {
                        Timber.a("stickerTabString:$index,$stickerTabString")
                        // The break keeps the first tab whose id matches.
                        if (stickerTabString.first == stickerNode) {
                            tabIndex = index
                            break
                        }
                    }
                    Timber.a("tabIndex:$tabIndex")
                    delay(100)
                    // Opens the sticker panel and waits before moving the pager to the chosen tab.
                    activity.toggleToolsPanel(activity.binding.clTabToolsSticker)
                    delay(500)
                    // Any Throwable from setting the page is logged and then dropped, so run
                    // carries on to the final steps.
                    try {
                        Timber.a("vpTabToolsSticker.currentItem:$tabIndex")
                        activity.binding.vpTabToolsSticker.currentItem = tabIndex
                    } catch (e: Throwable) {
                        Timber.a("vpTabToolsSticker.currentItem,eeeeeeeee,${e.message}")
                    }
                }
            }
            "OPEN_FONT" -> {
                // With an empty font name, only openStickerChange runs.
                activity.openStickerChange()
                val fontName = intent.getStringExtra("INTENT_LABEL_FONT_NAME").orEmpty()
                Timber.a("openEditWorker,OPEN_FONT,fontName:$fontName  ")
                if (fontName.isNotEmpty()) {
                    delay(250)
                    // postTextElement is expected to leave the new element selected after the
                    // wait. A selected element of any other type gets no font.
                    activity.postTextElement()
                    delay(100)
                    activity.canvasView?.selectElement?.let { element ->
                        when (element) {
                            is TextViewElement -> element.setFont(
                                TextFontType.LOCAL_PATH,
                                fontName
                            )
                        }
                    }
                    delay(50)
                    activity.binding.rgToolsText.check(activity.binding.rbTabToolsTextEdit.id)
                    delay(50)
                    activity.toggleToolsPanel(activity.binding.clTabToolsText)
                    delay(150)
                    // The edit field takes focus before the keyboard is shown for it.
                    activity.binding.etTabToolsTextEdit.requestFocus()
                    activity.binding.etTabToolsTextEdit.showKeyboard()
                    activity.binding.rgToolsText.check(activity.binding.rbTabToolsTextEdit.id)
                    activity.refreshLabelSizeAdapter()
                    activity.binding.etTabToolsTextEdit.showKeyboard()
                }
            }
        }
        // True only when the new-interval path found a supported printer whose RFID module passed
        // isQh62.
        if (isSwitchLabel) {
            activity.changeSwitchLabel(3)
        }
        // Runs for every type, including null or unmatched ones.
        activity.currentBackgroundChange()
    }

    /**
     * Scales the stored width by maxHeight divided by 150. A maxHeight of 600 gives 4 pixels per
     * unit, so 300f becomes 1200 px, truncated by toInt. Any Throwable is swallowed, which leaves
     * the width and the size slider unchanged.
     */
    private fun setWidthFromRef(activity: LabelEditActivity, labelWidth: FloatArray) {
        try {
            val pixelsPerUnit = activity.binding.decvBody.maxHeight / 150f

            // 计算像素值
            val result = labelWidth[0] * pixelsPerUnit // 最终像素值
            Timber.a("binding.decvBody,setWidth:${result}, $pixelsPerUnit , ${labelWidth[0]}  ${activity.binding.decvBody.width}, ${activity.binding.decvBody.height}, ${activity.binding.decvBody.maxHeight}")

            activity.binding.decvBody.refreshWidth(result.toInt(), 4)

            // The text style size slider is set to 13 only after the width refresh has succeeded.
            activity.binding.sbTabToolsTextStyleSize.setValue(13f)
        } catch (e: Throwable) {
            // 忽略异常
        }
    }

    /**
     * Works like setWidthFromRef but divides by 15 and takes an Int. A maxHeight of 600 gives 40
     * pixels per unit, so a length of 30 becomes 1200 px. Failures are swallowed here as well.
     */
    private fun setWidthFromIndex(activity: LabelEditActivity, labelWidth: Int) {

        try {

            val pixelsPerUnit = activity.binding.decvBody.maxHeight / 15f

            // 计算像素值
            val result = labelWidth * pixelsPerUnit // 最终像素值
            Timber.a(
                "binding.decvBody,setWidth1:${result}, $pixelsPerUnit , $labelWidth,  ${activity.binding.decvBody.width}, ${activity.binding.decvBody.maxHeight}"
            )

            val newWidth = result.toInt()
            // The body is switched to FIXED with the new width before refreshWidth is called with
            // that same width.
            activity.binding.decvBody.setContinuousType(ContinuousType.FIXED, newWidth)
            activity.binding.decvBody.refreshWidth(newWidth, 3)

            // Both the button and its group are set, so the fixed option shows as selected.
            activity.binding.rbHeadContinueFixed.isChecked = true
            activity.binding.rgHeadContinue.check(activity.binding.rbHeadContinueFixed.id)
        } catch (e: Throwable) {
            // 忽略异常
        }
    }
}
