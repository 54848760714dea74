package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecoratedCanvasElement
import com.valvotra.app.drawingpad.view.canvas.DecorationView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.parseTemplateDataList
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.PrintCountPopup
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.encodeValue
import com.valvotra.app.mvi.utils.showToast
import com.hjq.permissions.permission.base.IPermission
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>(
    ActivityLabelEditBinding::inflate
) {

    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        PREVIEW
    }

    private val viewModel by viewModel<LabelEditActivityViewModel>()
    private lateinit var fontPopup2: LabelUnauthorizedPopup
    private lateinit var barcodePopup2: ReminderPopup

    private var hasChanged: Boolean = false
    private val scanOptions = HmsScanAnalyzerOptions.Creator()
        .setErrorCheck(true).create()
    private var scrollContainer: FrameLayout? = null
    private var isPrinting: Boolean = false
    var isGuideEnabled = true
    private val defaultCount = 20
    private var currentTabIndex = -1

    private val constraintSet = androidx.constraintlayout.widget.b_2()
    private var decorationViews = mutableListOf<DecorationView>()
    private var labelSize = LabelSizeInfo.LABEL_30_15
    private var labelType: LabelType = LabelType.INTERVAL_LABEL
    private var zoomScale = 300f
    private val elementList = mutableListOf<Any>()
    private val colorList = mutableListOf<Any>()
    private val tabItems = mutableListOf<Any>()
    private var selectedIndex = -1
    private var selectedIndex2 = -1
    private var dateFormat = "yyyy年MM月dd日"
    private var timeFormat = "HH时"
    private var cacheMap: MutableMap<String, Any> = mutableMapOf()
    private var attributeMap: MutableMap<String, Any> = mutableMapOf()
    private var elementPairs: MutableMap<String, Any> = mutableMapOf()
    private var barcodeParamsMap: MutableMap<String, Any> = mutableMapOf()

    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null
    private var tabLayoutMediator: com.google.android.material.tabs.d_2? = null

    private var labelCode = "ffffff"
    /**
     * Computed once on first use as 7% of the screen height. For example, a 2400 px screen gives
     * 168 px.
     */
    private val _offsetDis by lazy {
        val screenHeight = resources.displayMetrics.heightPixels // 屏幕总高度
        val customHeight = (screenHeight * 0.07f).toInt() // 设置为屏幕高度的一定比例

        customHeight
    }
    private var currentAction: LabelAction = LabelAction.NONE
    private val labelSizeList = mutableListOf<Any>()
    private val barcodeTypeList = mutableListOf<Any>()
    private var barcodeInfo: BarcodeInfo = BarcodeInfo.CODE_128
    private var barcodeText = ""
    private var barcodeText2 = ""
    private var selectedTab = 600

    private val scanRequestCode = 10
    private val scrollDuration = 600

    private var labelTypeName = ""

    /**
     * Runs once. The first layout pass records the baseline height difference. The first pass that
     * reports a taller difference is taken as the open keyboard, and the listener then removes
     * itself.
     */
    private var keyboardListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // 初始化状态变量
        private var initialHeight = -1

        override fun onGlobalLayout() {
            try {
                // 获取视图的矩形区域
                val rect = Rect()
                // The visible frame shrinks while the soft keyboard is open, so root height minus
                // frame height gives the keyboard height.
                contentView?.getWindowVisibleDisplayFrame(rect)
                // 计算屏幕高度
                val screenHeight = contentView?.rootView?.height!!
                // 计算键盘高度
                val keyboardHeight = screenHeight - rect.height()
                // 如果初始化状态为空，则进行初始化
                if (initialHeight == -1) {
                    // Any gap present before the keyboard opens, such as system bars, becomes the
                    // baseline. Later readings are compared against it rather than against zero.
                    initialHeight = keyboardHeight
                    return
                }
                // 如果键盘高度变化，则进行处理
                if (keyboardHeight > initialHeight) {
                    // 键盘展开
                    Timber.d("初始化键盘高度:${keyboardHeight},${isEditing}")
                    isLocked = true
                    // The measured keyboard height is stored in selectedTab and overwrites its
                    // default of 600.
                    selectedTab = keyboardHeight
                    // Removing the listener here means later keyboard opens never resize the
                    // panels again.
                    contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    runOnUiThread {
                        // 在UI线程中执行的代码
                        try {
                            // Both text edit panels are sized to the keyboard height minus 40dp,
                            // so they fill the space the keyboard covered. For example, an 800 px
                            // keyboard at density 3 gives 800 - 120 = 680 px. Any failure here is
                            // swallowed and leaves the old heights.
                            binding.vTabToolsTextEdit.layoutParams =
                                (binding.vTabToolsTextEdit.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    height = keyboardHeight - dpToPxInt(40)
                                }
                            binding.vTabToolsTextEditBulk.layoutParams =
                                (binding.vTabToolsTextEditBulk.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    height = keyboardHeight - dpToPxInt(40)
                                }
                        } catch (e: Throwable) {

                        }
                    }
                } else if (keyboardHeight <= initialHeight) {
                    // Closing the keyboard only clears isLocked while editing. Nothing is unlocked
                    // otherwise.
                    if (isEditing) {
                        // 键盘关闭
                        isLocked = false
                        Timber.d("键盘折叠,${initialKeyboardHeight}")
                    }
                }
            } catch (e: Throwable) {

            }
        }
    }

    private val picSelectListener = object : PicSelectPopupWindow.PicSaveListener {
        override fun onSaved(path: String) {
            // A photo saved from the picker is added as a local-path image with id -1 and source
            // "type_photo".
            onImageSelected(path, ImageElementType.LOCAL_PATH, -1L, "type_photo")
        }
    }

    /**
     * Stays registered for the activity's lifetime and, unlike keyboardListener, is never removed.
     * It uses the same first-pass baseline rule.
     */
    private var elementListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        private var initialHeight = -1

        override fun onGlobalLayout() {
            // 获取视图的矩形区域
            val rect = Rect()
            contentView?.getWindowVisibleDisplayFrame(rect)
            // 计算屏幕高度
            val screenHeight = contentView?.rootView?.height!!
            // 计算键盘高度
            val keyboardHeight = screenHeight - rect.height()
            // 如果初始化状态为空，则进行初始化
            if (initialHeight == -1) {
                initialHeight = keyboardHeight
                return
            }
            val binding = this@LabelEditActivity.binding
            // 判断键盘是否显示
            if (keyboardHeight > initialHeight) {
                Timber.d("键盘展开,keyboardHeight:$keyboardHeight ," + "initialHeight:$initialHeight")
                // Only the barcode tool panel reacts. The type row is hidden while the barcode
                // input has focus and the keyboard is open, and the empty spacer takes its place.
                if (textToolsView == binding.includeToolsBarcode.barcodeRoot) {
                    if (binding.includeToolsBarcode.barcodeEdit.hasFocus()) {
                        binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.gone()
                        binding.includeToolsBarcode.tvTabToolsBarcodeTitleType.gone()
                        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.gone()
                        binding.includeToolsBarcode.vTabToolsBarcodeEmpty.visible()
                    }
                    // 执行键盘打开后的操作
                }
            } else if (keyboardHeight <= initialHeight) {
                Timber.d("键盘折叠,keyboardHeight:$keyboardHeight ," + "initialHeight:$initialHeight")
                // 键盘关闭
                // 执行键盘关闭后的操作
                if (textToolsView == binding.includeToolsBarcode.barcodeRoot) {
                    binding.includeToolsBarcode.vTabToolsBarcodeEmpty.gone()
                    binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.visible()
                    binding.includeToolsBarcode.tvTabToolsBarcodeTitleType.visible()
                    binding.includeToolsBarcode.cbTabToolsBarcodeArrow.visible()
                }
            }
        }
    }

    private val touchListener = View.OnTouchListener { v, event ->
        onDecorationTouch(v, event)
    }

    private val privacyListener = object : PrivacyAgainPopup.Listener {
        override fun onPrivacyAgainResult(result: Boolean, type: PrivacyAgreementType, permission: List<IPermission>?, isPick: Boolean?) {
            Timber.d("privacyAgainJump:${result},  type:${type},  permissions:${permission}, isPick:${isPick}")
            if (result) {
                //已同意
                LoginStateStore.setPrivacyAgreed(true)
                LoginStateStore.setPrivacyPopup(true)
                when (type) {
                    // Only LOGIN_LABEL carries a pending permission request. It is forwarded only
                    // when the list is non-null, and a null isPick counts as false.
                    PrivacyAgreementType.LOGIN_LABEL -> {
                        if (permission != null) {
                            forwardPermissionResult(permission, isPick ?: false)
                        }
                    }

                    else -> {

                    }
                }
            }
        }

        override fun onUrlClick(url: String) {
            ActionExt.navSystemBrowser(this@LabelEditActivity, Uri.parse(url))
        }
    }

    private val permissionJumpListener = object : PermissionJumpPopup.PermissionJumpListener {
        override fun permissionJump(result: JumpSettingType, isAllow: Boolean, continuation: Continuation<Boolean>?) {
            Timber.d("permissionJump: ${result},${isAllow}")
            // When allowed, the settings screen opens and the result callback checks the
            // permission again with the same continuation. When declined, the suspended caller
            // gets false at once. A continuation may be resumed only once.
            if (isAllow) {
                startActivity(result.b()) {
                    this@LabelEditActivity.permissionJump(result, this@LabelEditActivity, continuation)
                }
            } else {
                continuation?.resume(false)
            }
        }
    }

    private val printerPreListener = object : PrintCountPopup.OnConfirmListener {
        override fun printerInfo(number: Int, hasApi: Boolean) {
            // Printing starts only when a printer is connected. Otherwise confirming the count
            // does nothing.
            val currentPrinter = PrinterConnectManager.instanceLazy.currentPrinter
            if (currentPrinter != null) {
                val bitmapList = mutableListOf<Any>()
                val propBeanList = mutableListOf<Any>()
                val ssidList = mutableListOf<Any>()
                // Copies the elements before the coroutine starts, so edits made while printing do
                // not change the list being printed.
                val labelList = ArrayList(elementList)
                lifecycleScope.launch {
                    this@LabelEditActivity.printerInfo(
                        labelList, bitmapList, propBeanList, this@LabelEditActivity, number, hasApi, currentPrinter, ssidList
                    )

                }
            }
        }

    }
    private val switchDimListener = object : SwitchDimPopup.SwitchListener {
        override fun goSwitch(type: SwitchPopupType, info: LabelSizeInfo?) {
            Timber.d("goSwitch:${type}, ${info}")
            when (type) {
                SwitchPopupType.DIMENSION -> {
                    if (info != null) {
                        Timber.d("切换尺寸:${info}")
                        // Pending text in the focused tool view is pushed to the label before the
                        // size changes.
                        if (isReadyForFocus()) {
                            textToolsView?.let { refreshLabelView(it) }
                        }
                        binding.clHeadGapSelect.gone()
                        lifecycleScope.launch {
                            switchDimension(info)
                        }
                    }
                }

                SwitchPopupType.LABEL_SIZE_PROMPT -> {
                    if (info != null) {
                        Timber.d("切换尺寸:${info}")
                        if (isReadyForFocus()) {
                            textToolsView?.let { refreshLabelView(it) }
                        }
                        binding.clHeadGapSelect.gone()
                        lifecycleScope.launch {
                            switchSizePrompt(info)
                        }
                    }
                }

                // Both mode switches pass type 3.
                SwitchPopupType.LABEL_INTERVAL -> switchToInterval(type = 3)
                SwitchPopupType.LABEL_CONTINUOUS -> switchToContinuous(type = 3)
                SwitchPopupType.SAVE -> {
                    // isPicking is set before invokeUpdate. This is the path where the user chose
                    // to save before leaving.
                    isPicking = true
                    invokeUpdate()
                }

                else -> {

                }
            }
        }

        override fun onCancelled(type: SwitchPopupType) {
            Timber.d("goDismiss:${type}")
            when (type) {
                // Cancelling the save prompt closes the editor without saving.
                SwitchPopupType.SAVE -> {
                    this@LabelEditActivity.finish()
                }

                else -> {

                }
            }
        }
    }

    private val clickListener = View.OnClickListener { v ->
        onElementDeleteClick(v)
    }

    private val clickListener2 = View.OnClickListener { v ->
        onCopyButtonClick(v)
    }

    private val batchClickListener = View.OnClickListener { v ->
        onBatchLabelClick(v)
    }

    private val borderClickListener = DecorationElementListener(this)

    /** 装饰操作监听器 */
    private val decorationElementActionListener = DecorationActionListener(this)


    private val backCallback = KonfettiListener(this)
    private val templateOpenListener = object : TemplatePrintPopupWindow.Listener {
        override fun onLoginRequired() {
            // Opens the login screen only for a logged-out user. A logged-in user gets no
            // response.
            if (!LoginStateStore.isLoggedIn()) {
                showToast(this@LabelEditActivity, "请先登录")
                startActivity(
                    Intent(
                        this@LabelEditActivity, EmptyFragmentContainerActivity::class.java
                    ).apply {
                        putExtra(
                            "INTENT_FRAGMENT_NAME", ".ui.main.me.LoginFragment"
                        )
                    },
                )
            }
        }

        override fun templateData(
            jsonPath: String, data: LabelBasicsData, item: TemplateData
        ) {
            try {
                Timber.d("templateData:${jsonPath} ${item.id},  ${binding.vpTabToolsTemplate.currentItem}")
                // Continuous labels take the template's basics as they are. Interval labels go
                // through applyLabelData with mode 1.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    setLabelBasics(data)
                } else {
                    applyLabelData(data, 1)
                }
                lifecycleScope.launch {
                    loadTemplateData()
                }
                // Recent-template history, newest first. An existing entry with the same id is
                // removed, the item is put at the front, and the list is capped at 30. For
                // example, 30 stored entries plus a new id make 31, and the oldest is dropped.
                val hisDataString = defaultStore.decodeValue<String>("KV_TEMPLATE_HIS")
                val hisDataList: MutableList<TemplateData> = if (!hisDataString.isNullOrEmpty()) {
                    val parseTemplateDataList = parseTemplateDataList(hisDataString).toMutableList()
                    val firstOrNull = parseTemplateDataList.firstOrNull { it.id == item.id }
                    if (firstOrNull != null) {
                        parseTemplateDataList.remove(firstOrNull)
                    }
                    parseTemplateDataList
                } else {
                    mutableListOf()
                }
                hisDataList.add(0, item)
                var limitDataList: List<TemplateData> = hisDataList
                if (hisDataList.size > 30) {
                    limitDataList = hisDataList.subList(0, 30)
                }
                Timber.d("hisDataList:${limitDataList}")
                defaultStore.encodeValue("KV_TEMPLATE_HIS", limitDataList)

            } catch (e: Exception) {
                Timber.d("templateData,e:${e.message}")
            }

        }
    }

    private val sizeChangeListener = object : LayerMovePopup.LayerMoveListener {
        override fun onMoveUp(element: View) {
            //上移
            decorationContainer?.moveLayerUp(element)
        }

        override fun onMoveDown(element: View) {
            //下移
            decorationContainer?.moveLayerDown(element)
        }

        override fun onLockChanged(isLock: Boolean) {
            val element = decorationContainer?.selectElement
            if (element != null) {
                // The cast assumes the selected element is a DecoratedCanvasElement. Any other
                // type throws here.
                val decoratedCanvasElement = element as DecoratedCanvasElement
                decoratedCanvasElement.getDecorationView()?.lockModel = isLock
            }
        }
    }

}
