/*
 * Reacts to copy, delete and edit callbacks from the decoration canvas by updating the activity's
 * records for each canvas. On copy, the element is stored under the canvas view's id in one of
 * four activity maps chosen by its element type. It is paired with its uri, display text, file
 * name or an empty string. On delete, any map entry holding that same element is reset to a null
 * element, and extra views tied to a selected batch text element are taken out of the body
 * container. Edit taps only open the layer popup at the touch point.
 */
package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.drawingpad.view.element.TextViewElement
import timber.log.Timber

class DecorationElementListener(
    private val activity: LabelEditActivity
) : DecorationContainerView.BorderClickCallBack {

    /**
     * The four type checks are separate ifs, so each matching type writes its own map. Each write
     * replaces whatever that canvas id held before.
     */
    override fun onElementCopied(selectedDecorationElement: DecorationCtrlElement) {
        val view = activity.canvasView
        // Nothing is recorded when the activity has no canvas view.
        view?.let {
            if (selectedDecorationElement is ImageViewElement) {
                Timber.d("onAddClick,lastAddImageInfo")
                activity.cacheMap[it.id] =
                    Pair(selectedDecorationElement, selectedDecorationElement.uri)
            }

            if (selectedDecorationElement is TextViewElement) {
                Timber.d("onAddClick,lastAddTextInfo")
                activity.attributeMap[it.id] =
                    Pair(selectedDecorationElement, selectedDecorationElement.getDisplayText())
            }

            if (selectedDecorationElement is LineViewElement) {
                Timber.d("onAddClick,lastAddLineInfo")
                // Line elements carry no extra value, so an empty string fills the second slot of
                // the pair.
                activity.elementPairs[it.id] =
                    Pair(selectedDecorationElement, "")
            }

            if (selectedDecorationElement is BarcodeViewElement) {
                Timber.d("onAddClick,lastAddLineInfo")
                activity.paramMap[it.id] =
                    Pair(selectedDecorationElement, selectedDecorationElement.fileName)
            }
        }
    }

    /**
     * The batch-view cleanup reads the canvas's current selection, not the element passed in, so
     * it only runs while that selection is still set when this callback fires.
     */
    override fun onElementDelete(selectedDecorationElement: DecorationCtrlElement) {
        val view = activity.canvasView
        view?.let { canvasView ->
            canvasView.selectElement?.let { element ->
                if (element is TextViewElement && element.isBatch()) {
                    // 移除批量文本元素附带的视图（id + 3、id + 4）
                    activity.binding.clBody.findViewById<AppCompatTextView>(canvasView.id + 3)?.let {
                        activity.binding.clBody.removeView(it)
                    }
                    activity.binding.clBody.findViewById<AppCompatImageView>(canvasView.id + 4)?.let {
                        activity.binding.clBody.removeView(it)
                    }
                }
            }

            // An entry is cleared only when it holds the deleted element itself. If there is no
            // entry, the lookup yields null, which never equals the non-null element, so nothing
            // is written.
            if (selectedDecorationElement == activity.cacheMap[canvasView.id]?.first) {
                activity.cacheMap[canvasView.id] = Pair(null, "")
            }

            if (selectedDecorationElement == activity.attributeMap[canvasView.id]?.first) {
                activity.attributeMap[canvasView.id] = Pair(null, "")
            }

            if (selectedDecorationElement == activity.elementPairs[canvasView.id]?.first) {
                activity.elementPairs[canvasView.id] = Pair(null, "")
            }

            if (selectedDecorationElement == activity.paramMap[canvasView.id]?.first) {
                activity.paramMap[canvasView.id] = Pair(null, "")
            }
        }
    }

    /**
     * The touch coordinates are passed on unchanged so the popup can be placed at the tap; a null
     * view shows nothing.
     */
    override fun onElementEdit(view: View?, touchX: Float, touchY: Float) {
        Timber.d("onEditClick,$view ")
        view?.let {
            activity.showLayerMovePopupWindows(it, touchX, touchY)
        }
    }
}
