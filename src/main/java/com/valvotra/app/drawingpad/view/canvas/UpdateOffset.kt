package com.valvotra.app.drawingpad.view.canvas

import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * 更新偏移量
 *
 * @param childView     被添加的视图对象。
 * @param v        父视图容器，即BaseContainerView。
 * @param offsetX  元素的偏移量横向。
 * @param isLeftAlign 是否左对齐。
 * @param constraintLayoutWidth    当前画布宽度
 * @param targetItem 目标元素项，用于获取元素的属性信息。
 * @param callback 传给 refreshWidth 的回调
 */
internal suspend fun updateOffset(
    childView: View, v: BaseContainerView, offsetX: Ref.IntRef, isLeftAlign: Boolean, constraintLayoutWidth: Int,
    targetItem: DecorationElement, callback: (() -> Unit)?
) {
    var possibleMaxWidth = 0
    // 视图尚未完成布局（right 为 0）时先等待，再读取位置
    if (childView.right == 0) {
        // This waits a single time. If right is still 0 afterwards, the function goes on with 0.
        delay(350)
    }
    possibleMaxWidth = if (v.getCurrentContinueMode() == ContinuousType.ADAPTIVE) {
        v.getCurrentMaxWidth()
    } else {
        // The +1 stops a width equal to v.width from counting as over-wide at the check below,
        // unless it is later reset to v.width.
        v.width + 1
    }
    val currWidth = childView.right + childView.translationX.toInt() + DecorationCtrlElement.controlMargin +
            DecorationCtrlElement.controlSize / 2 + offsetX.element //计入 translationX 的位移

    if (v.getCurrentContinueMode() == ContinuousType.FIXED && currWidth > possibleMaxWidth) {
        possibleMaxWidth = v.width
    }
    // view控制点放在左侧
    if (isLeftAlign) {
        // With only one element, half of controlSize is not subtracted.
        offsetX.element = if (v.mElementList.size == 1) {
            childView.width / 2 + DecorationCtrlElement.controlMargin
        } else {
            childView.width / 2 + DecorationCtrlElement.controlMargin - DecorationCtrlElement.controlSize / 2
        }
        if (constraintLayoutWidth >= possibleMaxWidth) { //超宽时
            offsetX.element = childView.width / 2 + DecorationCtrlElement.controlMargin + DecorationCtrlElement.controlSize / 2
            val fl = offsetX.element.toFloat() / constraintLayoutWidth
            Timber.d("超宽了:$constraintLayoutWidth,$possibleMaxWidth,${offsetX.element}, ${targetItem.pivotX} fl:$fl" +
                            "，${targetItem.pivotLeft} ")
            // For example, an offset of 60 on a width of 300 gives fl=0.2, pivotX=0.8 and
            // pivotLeft=240.
            targetItem.pivotX = 1 - fl
            //pivotX 在画布中对应的长度
            targetItem.pivotLeft = constraintLayoutWidth * targetItem.pivotX

            if (v.getCurrentContinueMode() == ContinuousType.ADAPTIVE) {
                v.refreshWidth(constraintLayoutWidth, 6) //刷新宽度
                return
            }
        } else {
            // This sets pivotX from the offset, so repeated calls give the same value.
            targetItem.pivotX = offsetX.element.toFloat() / constraintLayoutWidth
        }
    }
    // 元素右侧（含控制点）的位置
    val newWidth = childView.right + childView.translationX.toInt() + DecorationCtrlElement.controlMargin +
            DecorationCtrlElement.controlSize / 2 + offsetX.element //计入 translationX 的位移

    if (isLeftAlign) {
        //pivotX 在画布中对应的长度
        targetItem.pivotLeft = v.width * targetItem.pivotX
        v.selectElement?.refreshView()
    }

    // 元素超出当前宽度时扩展画布
    if (newWidth > constraintLayoutWidth) {
        // Growth is capped at possibleMaxWidth. Only ADAPTIVE resizes; FIXED only refreshes the
        // selection.
        val containerWidth = min(newWidth, possibleMaxWidth)
        //判断自适应还是固定尺寸

        if (v.getCurrentContinueMode() == ContinuousType.ADAPTIVE) { //自适应
            v.refreshWidth(containerWidth, 7, callback)
            return
        } else { //固定尺寸
            v.selectElement?.refreshView()
            return
        }
    }
}
