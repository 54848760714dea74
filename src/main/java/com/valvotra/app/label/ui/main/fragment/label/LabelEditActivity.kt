package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.DeviceLogAdapter
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.PrintCountPopup
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.model.BarcodeInfo
import com.google.android.material.tabs.TabLayoutMediator
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel

class LabelEditActivity :
    BaseBindingActivity<ActivityLabelEditBinding>() {

    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        PREVIEW
    }

    /**
     * Each Job reference is null until a coroutine is assigned. Holding it lets that coroutine be
     * checked or cancelled later.
     */
    private var printJob: Job? = null
    /**
     * Both timestamps start at 0, meaning no click or print has been recorded.
     */
    private var lastClickTime: Long = 0
    private var saveJob: Job? = null
    private var lastPrintTime: Long = 0
    private var loadJob: Job? = null
    private var usingSystemAlbum: Boolean = false
    private var scanJob: Job? = null
    //是否刚刚切换了tab，如果是，不要执行后面的逻辑，直接返回
    private var hasPendingChange: Boolean = false
    private var printCountPopup: PrintCountPopup? = null
    private var bleConnectPopupWindow: BleConnectPopupWindow? = null
    private var selectedTabView: View? = null
    private var labelUnauthorizedPopup: LabelUnauthorizedPopup? = null
    private var layerMovePopup: LayerMovePopup? = null
    private var currentAttrView: View? = null
    private var privacyAgainPopup: PrivacyAgainPopup? = null
    private var reminderPopup: ReminderPopup? = null
    private var switchDimPopup: SwitchDimPopup? = null
    private var deviceLogAdapter: DeviceLogAdapter? = null
    private var picSelectPopupWindow: PicSelectPopupWindow? = null
    /**
     * The canvas, label and offset sizes default to 0. Integer division by any of them before they
     * are set throws ArithmeticException.
     */
    private var canvasWidth: Int = 0
    private var batchPrintPopup: BatchPrintPopup? = null
    private var canvasHeight: Int = 0
    private var templatePrintPopupWindow: TemplatePrintPopupWindow? = null
    private var labelWidth: Int = 0
    private var connectJob: Job? = null
    private var labelHeight: Int = 0
    private var searchJob: Job? = null
    private var offsetX: Int = 0
    private var isConnecting: Boolean = false
    private var offsetY: Int = 0
    private var timerJob: Job? = null
    //是否有改变
    private var hasChanged = false
    private var checkedHeadId: Int = 0
    private var permissionJumpPopup: PermissionJumpPopup? = null
    //是否在文字编辑模式
    private var isInTextEdit = false
    //是否已经查询过数据
    private var dataInitialized = false
    private var isGuideEnabled: Boolean = false
    private var permissionPrePopup: PermissionPrePopup? = null
    private var cablePreviewPopup: CablePreviewPopup? = null
    private var isEditing: Boolean = false
    private var canvasView: DecorationContainerView? = null
    private var canvasContainer: FrameLayout? = null
    //是否在打印界面
    private var isPrinting: Boolean = false
    private var dirty: Boolean = false
    private var labelSizeAdapter: LabelSizeAdapter? = null
    private var tabPagerAdapter: FragmentStateAdapter? = null
    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null
    /**
     * A TabLayoutMediator may be attached only after its ViewPager2 has an adapter. Attaching one
     * twice throws, so detach it before rebuilding the tabs.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var lastPrinterInfo: PrinterDevice? = null
    private var frontPagerAdapter: FragmentStateAdapter? = null
    private var frontTabLayoutMediator: TabLayoutMediator? = null
    private var attrPagerAdapter: FragmentStateAdapter? = null
    private var attrTabLayoutMediator: TabLayoutMediator? = null
    private var toastView: View? = null
    /**
     * Koin scopes this to the activity's ViewModelStore, so the instance and its state survive a
     * configuration change, unlike the plain fields here.
     */
    private val viewModel: LabelEditViewModel by viewModel()
    private val scanRequestCode: Int
    //扫码配置
    private val scanOptions: HmsScanAnalyzerOptions
    //是否是从模板进入编辑界面
    private var isFromTemplate: Boolean = false
    /**
     * Both indices start at 0, which selects the first entry of their lists.
     */
    private var selectedIndex = 0
    private val constraintSet: ConstraintSet
    /**
     * Null here means no list has been assigned yet, which is not the same as an empty list.
     */
    private var labelSizeList: List<LabelSizeInfo>? = null
    //标签尺寸
    private var labelSize: LabelSizeInfo? = null
    private var labelType: LabelType? = null
    /**
     * This stays 0f until assigned. Multiplying by it yields 0, and dividing by it yields Infinity
     * or NaN instead of throwing.
     */
    private var scale: Float = 0f
    private val colorList: MutableList<Any>
    private val elementList: MutableList<Any>
    private val fragmentList: MutableList<Fragment>
    private var selectedIndex2 = 0
    private var currentTabPos: Int = 0
    private var labelCode: String? = null
    private var labelTypeName: String? = null
    /**
     * Each of these maps is null until created, so callers must handle null separately from empty.
     */
    private var barcodeParamsMap: MutableMap<String, String>? = null
    private var cacheMap: MutableMap<String, Any?>? = null
    private var attributeMap: MutableMap<String, Float?>? = null
    private var elementPairs: MutableMap<Any, Any?>? = null
    private var language: String? = null
    /**
     * This resolves to the same instance as viewModel, since both delegates initialise on first
     * read. Reading either before the activity is attached fails because Koin needs the activity's
     * ViewModelStore.
     */
    private val lazyViewModel by lazy { viewModel }
    /**
     * Starts at NONE, so no action applies until one is chosen.
     */
    private var currentAction: LabelAction = LabelAction.NONE
    private val barcodeTypeList: MutableList<Any>
    private val decorationViews: MutableList<Any>
    private var barcodeInfo: BarcodeInfo? = null
    //时间格式编辑
    private var dateFormat: String? = null
    private var timeFormat: String? = null
    private var printCount: Int = 0
    private val pickImageRequestCode: Int
    private val cropImageRequestCode: Int
    private var barcodeText: String? = null
    private var elementListener: ElementListener? = null
    private val panelCallback: PanelCallback
    private var statusListener: StatusListener? = null
    private val canvasTouchListener: View.OnTouchListener
    private val tabChangeCallback: TabChangeCallback
    private val permissionJumpListener: PermissionJumpListener
    private val printerPreListener: PrinterPreListener
    private val tabClickListener: View.OnClickListener
    private val frontClickListener: View.OnClickListener
    private val attrClickListener: View.OnClickListener
    private val attributeCallback: AttributeCallback
    private val decorationElementActionListener: DecorationElementActionListener
    private val containerCallback: ContainerCallback
    private val templateOpenListener: TemplateOpenListener
    private val sizeSelectCallback: SizeSelectCallback
    private val switchDimListener: SwitchDimListener

}
