package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.model.data.BarcodeTypeData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.DeviceLogAdapter
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.hideKeyboard
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import java.text.DecimalFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {
    private val viewModel: LabelEditViewModel by viewModel()

    private val elementList = mutableListOf<Triple<Long, String, Int>>()

    private var selectedTab = 0
    //画布view
    private var canvasView: DecorationContainerView? = null
    private var scrollContainer: FrameLayout? = null
    private var elementAdapter: DeviceLogAdapter? = null
    private var barcodePopup2: ReminderPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var autoSaveJob: Job? = null
    private var isPrinting = false
    private var selectedIndex = 0
    private var labelCode = ""
    private var currentAction: LabelAction? = null
    private var hasChanged = false
    private var dirty: Boolean = false
    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null

    private val barcodeTypeList: MutableList<BarcodeTypeData> = BarcodeTypeData.getList
    private var barcodeInfo: BarcodeInfo = BarcodeInfo.CODE_128 //当前条形码类型
    private lateinit var labelType: LabelType
    private var isGuideEnabled = false
    private lateinit var clickListener: View.OnClickListener
    private lateinit var clickListener2: View.OnClickListener
    private lateinit var scanOptions: HmsScanAnalyzerOptions

    private lateinit var decorationElementActionListener: DecorationContainerView.DecorationActionListener

    //create qrcode
    private fun qrcodeCreate(content: String = "示例标签", refreshImage: Boolean = false) {
        Timber.d("qrcodeCreate,content:$content")
        try {
            lifecycleScope.launch {
                // When no content can be built, nothing is shown or added.
                val finalUri = buildQrCodeContent(content) ?: return@launch
                binding.etTabToolsQrcodeEdit.setText(content)
                // With refreshImage, only a selected ImageViewElement is updated. Any other
                // selection is ignored.
                if (refreshImage) {
                    val selectElement = canvasView?.getSelectElement()
                    if (selectElement != null) {
                        (selectElement as? ImageViewElement)?.let {
                            it.setText(content)
                            it.assignUri(finalUri)
                            it.loadImageBitmap()
                        }
                    }
                } else {
                    addImageView2stage(finalUri, ImageElementType.LOCAL_PATH, -1L, "type_qrcode")
                }
            }
        } catch (e: Throwable) {
            Timber.d("qrcodeCreate,error")
        }
    }

    //create barcode
    private fun barcodeCreate(content: String = "", type: BarcodeInfo = BarcodeInfo.CODE_128, refreshImage: Boolean = false) {
        Timber.d("barcodeCreate,content:$content, type:$type, refreshImage:$refreshImage")
        try {
            val showContentType = when {
                // Display mode is read at click time: 2 shows both, 1 shows text only, and 0
                // covers every other case.
                binding.includeToolsBarcode.rbTabToolsBarcodeShowBoth.isChecked -> 2
                binding.includeToolsBarcode.rbTabToolsBarcodeShowText.isChecked -> 1
                else -> 0
            }
            lifecycleScope.launch {
                // A null result means the content was rejected, and nothing is added or changed.
                val pair = checkBarcodeContent(content, type) ?: return@launch
                val (finalFileName, finalContent) = pair
                // A selected barcode element is updated in place instead of a new one being added.
                if (canvasView?.getSelectElement() is BarcodeViewElement) {
                    (canvasView?.getSelectElement() as? BarcodeViewElement)?.let {
                        //直接更新内容和类型
                        it.setBarcodeContentAndType(finalContent, type.simpleName)
                        it.setContentShowType(showContentType)
                        it.setFileNameDirect(finalFileName)
                        it.loadAndShowBitmap()                              //通过bitmap展示

                    }
                } else {
                    addBarcodeView(
                        rawContent = finalContent, barcodeInfo = type,
                        filePath = finalFileName, showContentType = showContentType,
                    )
                }
            }
        } catch (e: Throwable) {
            Timber.d("barcodeCreate,error,${e.printStackTrace()}")
        }
    }

    /**
     * 按标签编码设置画布背景后，在协程中通过callback回调
     *
     * @param callback 挂起函数，必须挂载在协程里
     */
    private fun getCurrentElementViewData(callback: suspend (Any?) -> Unit) {
        val parentView = canvasView ?: return
        parentView.setEditState(10)

        // "B_" and "XL_" codes share the white background of the default case. Only codes starting
        // with "#" draw a label background.
        if (labelCode.startsWith("B_") || labelCode.startsWith("XL_")) {
            parentView.setBackgroundColor(Color.WHITE)
        } else if (labelCode.startsWith("#")) {
            parentView.drawLabelBackground(false, 6)
        } else {
            parentView.setBackgroundColor(Color.WHITE)
        }

        // The callback is launched in lifecycleScope, so it is cancelled with the activity.
        lifecycleScope.launch {
            callback(parentView)
        }
    }

    /**
     * 监听模板分类状态
     */
    private fun initTemplateTabData() {
        autoSaveJob = viewModel.uiState.observeState(this, { it.materialTabState }) { categoryState ->
            when (categoryState) {
                is MaterialTabState.Init -> {
                    Timber.d("LabelTemplateCategoryState.INIT ")
                    // The Init state only triggers the category request. The list is filled when
                    // Success arrives.
                    viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                }

                is MaterialTabState.Success -> {
                    Timber.d("LabelTemplateCategoryState.SUCCESS")
                    categoryState.list?.let { list ->
                        list.forEachIndexed { index, data ->
                            val idx = index + 1

                            val existingTab = elementList.find { _triple -> _triple.first == data.id }
                            if (existingTab != null) {
                                // A category that is already listed keeps its original third
                                // value. Only its name is refreshed, so repeated Success states do
                                // not renumber tabs.
                                elementList[elementList.indexOf(existingTab)] =
                                    Triple(data.id, data.category_name, elementList[elementList.indexOf(existingTab)].third)
                            } else {
                                // New categories get position index + 1 because slot 0 holds the
                                // fixed "最近" entry. Each new category also loads materials when a
                                // printer is connected.
                                elementList.add(Triple(data.id, data.category_name, idx))
                                PrinterConnectManager.instance.getCurrentPrinter()?.let { device ->
                                    getLabelMaterialList(device)
                                }
                            }
                        }
                        // Tabs are rebuilt once, after every category has been merged.
                        refreshTemplateTabs()
                    }
                }

                else -> {}
            }
        }
    }

    private fun onBarcodeTabClick(v: View) {
        // Opening the barcode tab always resets the display mode to showing both.
        binding.includeToolsBarcode.rbTabToolsBarcodeShowBoth.isChecked = true
        binding.includeToolsBarcode.rbTabToolsBarcodeShowNone.isChecked = false
        binding.includeToolsBarcode.rbTabToolsBarcodeShowText.isChecked = false
    }

    private fun onBarcodeTypeListClick(v: View) {
        // map is used only for its side effect. It checks exactly the entries whose simpleName
        // equals the current barcodeInfo.
        barcodeTypeList.map { it.setCheched(barcodeInfo.simpleName == it.barcodeInfo.simpleName) }
        barcodeTypeAdapter?.C0(barcodeTypeList)
        binding.includeToolsBarcode.rbTabToolsBarcodeTypeOther.isChecked = true
        binding.includeToolsBarcode.rlvToolsBarcodeType.visible()
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()
    }

    private fun onFontSizeDecrease(v: View) {
        canvasView?.getSelectElement()?.let { element ->
            if (element is TextViewElement) {
                // toFloat throws if the field text is not a plain number.
                val current = binding.tvTabToolsTextStyleLineSize.text.toString().toFloat()
                // The value is clamped to 0..5 before stepping. At 0 or below, the field is reset
                // to "0" and the element is left unchanged.
                if (current <= 0) {
                    binding.tvTabToolsTextStyleLineSize.setText("0")
                    return
                }
                // "#.#" keeps one decimal, for example 1.0 - 0.1 gives "0.9" and 0.1 - 0.1 gives
                // "0". The element receives the parsed text, so it matches the field.
                val text = DecimalFormat("#.#").format(current - 0.1f)
                binding.tvTabToolsTextStyleLineSize.setText(text)
                element.setLineSpacing(text.toFloat())
            }
        }
    }

    private fun onFontSizeIncrease(v: View) {
        canvasView?.getSelectElement()?.let { element ->
            if (element is TextViewElement) {
                val current = binding.tvTabToolsTextStyleLineSize.text.toString().toFloat()
                // At 5 or above, the field is reset to "5.0" and nothing is applied. From 4.9 a
                // step gives "5".
                if (current >= 5) {
                    binding.tvTabToolsTextStyleLineSize.setText("5.0")
                    return
                }

                val text = DecimalFormat("#.#").format(current + 0.1f)
                binding.tvTabToolsTextStyleLineSize.setText(text)
                element.setLineSpacing(text.toFloat())
            }
        }
    }

    private fun loadSavedBarcodeType(): BarcodeInfo {
        val kv = MmkvUtils.namedStore()
        Timber.d("T::class,${String::class},KV_BARCODE_TYPE,${String::class.simpleName}")
        // A missing key decodes to "".
        val typeName = kv.decodeString("KV_BARCODE_TYPE", "") as String
        // A blank value, or the text "null" in any case, counts as unset. An unknown name also
        // falls back to CODE_128.
        if (!typeName.trim().equals("null", ignoreCase = true) && typeName.trim().isNotEmpty()) {
            BarcodeInfo.getBarcodeInfoByName(typeName)?.let { return it }
        }
        return BarcodeInfo.CODE_128
    }

    private fun initTabLayout() {
        elementList.clear()
        // Slot 0 is always the "最近" entry with id -1. It is re-added after clear so the later
        // category offsets stay valid.
        elementList.add(Triple(-1L, "最近", -1))

        binding.tlTabToolsTemplate.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                handleTabSelect(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                handleTabSelect(tab)
                try {
                    // This indexes elementList by pager position, so elementList order must match
                    // the pages. An out-of-range index is swallowed by the catch.
                    loadTemplateList(
                        elementList[binding.vpTabToolsTemplate.currentItem].first,
                        "template",
                        elementList[binding.vpTabToolsTemplate.currentItem].second
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                handleTabUnselect(tab)
            }
        })
        initTemplatePager()
    }
}
