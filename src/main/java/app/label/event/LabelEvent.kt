package app.label.event

import android.bluetooth.BluetoothDevice
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.FirmwareData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.UserData
import com.valvotra.app.label.printer.FirmwareUpdateState
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.PrintHistoryRoom

/**
 * Sealed, so a `when` over LabelEvent can be exhaustive without an else branch. Adding a subclass
 * makes every such exhaustive `when` fail to compile until it handles the new case.
 */
sealed class LabelEvent {
    data class TemplateJumpStateListener(val categoryId: String) : LabelEvent()

    data class StickerJumpStateListener(val categoryId: String) : LabelEvent()

    data class MaterialJumpStateListener(val type: String, val categoryId: String) : LabelEvent()

    data class PushJumpListener(val pushData: BannerData) : LabelEvent()

    data class TemplateCollectStateListener(val state: Boolean, val id: String) : LabelEvent()

    data class FrameJumpStateListener(val categoryId: String) : LabelEvent()

    data class LabelToolsFrameItemListener(val elementType: ImageElementType, val url: String, val categoryId: Long) : LabelEvent()

    data class LabelToolsTemplateItemListener(val templateData: TemplateData, val categoryId: Long, val categoryText: String) : LabelEvent()

    data class LabelToolsStickerItemListener(val elementType: ImageElementType, val url: String, val categoryId: Long) : LabelEvent()

    data class LabelToolsFontItemListener(val fontType: TextFontType, val name: String) : LabelEvent()

    data class LabelCollectUploadListener(val collectRoom: CollectRoom) : LabelEvent()

    data class LabelPrintHisUploadListener(val printHisRoom: PrintHistoryRoom) : LabelEvent()

    /**
     * firmwareData may be null, so handlers must check it before reading any field.
     */
    data class FirmwareUpdateStateListener(val firmwareData: FirmwareData?) : LabelEvent()

    data class FirmwareUpdateStatusChangeListener(val updateState: FirmwareUpdateState, val msg: String) : LabelEvent()

    /**
     * Each subclass is a data class, so equals and hashCode cover every field. The timestamp makes
     * two posts of the same state compare unequal, which matters to any consumer that drops
     * repeated equal values.
     */
    data class OfflinePrintState(val state: String, val currentTimeMillis: Long) : LabelEvent()

    data class UserDataStateListener(val userData: UserData) : LabelEvent()

    data class LoginOverdueState(val time: Long) : LabelEvent()

    data class ForgetCodeStateListener(val state: Boolean, val code: Int) : LabelEvent()

    data class VerificationCodeStateListener(val state: Boolean) : LabelEvent()

    data class CancelAccountStateListener(val state: Boolean, val code: Int) : LabelEvent()

    data class UserLoginStateListener(val state: Boolean, val time: Long) : LabelEvent()

    data class UserDataUpdateStateListener(val state: Boolean, val time: Long) : LabelEvent()

    data class AvatarUpdateStateListener(val state: Boolean, val id: Long) : LabelEvent()

    data class PrinterConnect(val bluetoothDevice: BluetoothDevice) : LabelEvent()

    data class PrinterPrintState(val isFinish: Boolean, val currentTimeMillis: Long) : LabelEvent()

    /**
     * msg is nullable here, unlike the non-null msg in PrinterStateChangeOfTime.
     */
    data class PrinterLogChange(val msg: String?, val time: Long) : LabelEvent()

    data class PrinterStateChangeOfTime(val msg: String) : LabelEvent()

    data class PrinterConnectState(val isConnect: Boolean, val type: Int, val time: Long) : LabelEvent()

    data class PrinterYxConnectState(val isConnect: Boolean, val time: Long) : LabelEvent()

    data class PrinterStatusChange(val printerStatus: PrinterStatus, val type: Int, val time: Long) : LabelEvent()
}
