/*
 * Defines a closed set of event payloads under one sealed base. Each payload is an immutable data
 * class whose constructor properties hold everything a receiver reads. Because the hierarchy is
 * sealed, a Kotlin `when` over a LabelEvent can cover every subclass without an else branch.
 * Adding a subclass makes such exhaustive `when` expressions stop compiling until the new case is
 * handled.
 */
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
 * Every subclass is nested here and holds no state beyond its constructor properties, so equals,
 * hashCode and copy depend on those properties alone.
 */
sealed class LabelEvent {
    data class TemplateJumpState(val category: String) : LabelEvent()

    data class StickerJumpState(val category: String) : LabelEvent()

    /**
     * Carries a jumpType string next to the category, and equality compares both, so the same
     * category with a different jumpType is a different event.
     */
    data class MaterialJumpState(val jumpType: String, val category: String) : LabelEvent()

    data class PushJumpState(val bannerData: BannerData) : LabelEvent()

    data class TemplateCollectState(val isState: Boolean, val identifier: String) : LabelEvent()

    data class FrameJumpState(val category: String) : LabelEvent()

    data class LabelToolsFrameItemState(val type: ImageElementType, val url: String, val categoryId: Long) : LabelEvent()

    data class LabelToolsTemplateItemState(val templateData: TemplateData, val categoryId: Long, val categoryName: String) : LabelEvent()

    data class LabelToolsStickerItemState(val type: ImageElementType, val url: String, val categoryId: Long) : LabelEvent()

    data class LabelToolsFontItemState(val fontType: TextFontType, val fontName: String) : LabelEvent()

    data class LabelCollectUploadState(val data: CollectRoom) : LabelEvent()

    data class LabelPrintHisUploadState(val data: PrintHistoryRoom) : LabelEvent()

    /**
     * data may be null, so handlers must check it before reading any field.
     */
    data class FirmwareState(val data: FirmwareData?) : LabelEvent()

    data class FirmwareUpdateStatus(val status: FirmwareUpdateState, val messageText: String) : LabelEvent()

    /**
     * Several events carry a nanoTime, timestamp or time value, and data-class equality covers it,
     * so two otherwise identical events with different times compare unequal.
     */
    data class OfflinePrintState(val status: String, val nanoTime: Long) : LabelEvent()

    data class UserDataState(val data: UserData) : LabelEvent()

    data class LoginOverdueState(val expiry: Long) : LabelEvent()

    data class ForgetCodeState(val isState: Boolean, val errorCode: Int) : LabelEvent()

    data class VerificationCodeState(val state: Boolean) : LabelEvent()

    data class CancelAccountState(val state: Boolean, val code: Int) : LabelEvent()

    data class UserLoginState(val isActive: Boolean, val timestamp: Long) : LabelEvent()

    data class UserDataUpdateState(val state: Boolean, val time: Long) : LabelEvent()

    data class AvatarUpdateState(val state: Boolean, val id: Long) : LabelEvent()

    /**
     * Equality of this event delegates to BluetoothDevice.equals, which compares device addresses.
     */
    data class PrinterDeviceConnect(val device: BluetoothDevice) : LabelEvent()

    data class PrinterPrintState(val isFinish: Boolean, val nanoTime: Long) : LabelEvent()

    /**
     * content is nullable here, unlike the non-null timeOfState in PrinterStateChange.
     */
    data class PrinterLogChange(val content: String?, val nanoTime: Long) : LabelEvent()

    data class PrinterStateChange(val timeOfState: String) : LabelEvent()

    /**
     * Shares the Int kind and Long timestamp pair with PrinterStatusChange, and nothing here
     * limits kind to a range, so any check on it falls to receivers.
     */
    data class PrinterConnectState(val isConnect: Boolean, val kind: Int, val timestamp: Long) : LabelEvent()

    data class PrinterYxConnectState(val isConnect: Boolean, val nanoTime: Long) : LabelEvent()

    data class PrinterStatusChange(val status: PrinterStatus, val kind: Int, val timestamp: Long) : LabelEvent()
}
