/*
 * Places decoration elements on a canvas container and keeps each element's position as a pixel
 * offset (mCenterX, mCenterY) from an anchor at fractions pivotX/pivotY of the container.
 * attachToContainer builds the subclass view once and adds it hidden. After that, gestures and
 * alignment calls change scale, rotation and centre, and refreshView pushes them to the view,
 * either through layout params or through scale and translation. Single-finger moves snap to the
 * container edges and centre lines, scale gestures clamp the scale, and refreshRectCenter rescales
 * the anchor when the template bounds change. Hit tests undo the rotation before checking a
 * rectangle.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 装饰元素基类
 *
 * 实现了模板尺寸变化可交互动态适配
 */
abstract class DecorationElement protected constructor(
	private val mContext: Context,
	stickerType: String
) : Cloneable {

	/**
	 * Stacking hint; select(true) sets it to 0 and brings the view to the front.
	 */
	var layer: Int = -1

	/**
	 * Uniform scale factor used by the view and by getUnPaddingBounds; gesture updates keep it
	 * within [0.2, maxScale].
	 */
	var scale: Float = 1F

	var minScale: Float = 1F

	/**
	 * Anchor as a fraction of the container width; in pixels the anchor is pivotLeft =
	 * containerWidth * pivotX.
	 */
	var pivotX: Float = 0.5F

	var pivotY: Float = 0.5F

	/**
	 * Container size last seen; set on first attach, changed by refreshRectCenter and by the post
	 * in applyTransformer.
	 */
	private var containerWidth = 0

	private var containerHeight = 0

	/**
	 * Signed distances of the element's padded edges from the container edges, written by
	 * onSingleFingerMoveProcess; a magnitude under 8 triggers a snap.
	 */
	private var leftGap = 0f

	private var rightGap = 0f

	private var topGap = 0f

	private var bottomGap = 0f

	/**
	 * Extent used for snapping and alignment: the scaled size, or the rotated bounding box plus
	 * controlPadding when rotation is not a multiple of 180.
	 */
	private var mWidth = 0f

	private var mHeight = 0f

	private var targetX = 0f

	private var targetY = 0f

	/**
	 * Pixel offset of the element centre from pivotLeft, so the on-screen centre is pivotLeft +
	 * mCenterX.
	 */
	var mCenterX = 0f

	var mCenterY = 0f

	/**
	 * Unscaled size; 0 means wrap content when the view is first created.
	 */
	var width = 0f

	var height = 0f

	/**
	 * Template bounds from setRawBounds; while null, refreshRectCenter does nothing and every
	 * translation and edge helper returns 0.
	 */
	protected var bounds: Rect? = null

	var rotation = 0f

	private var selected = false

	private var mEditMode = false

	private var mTransferMode = false

	var container: BaseContainerView? = null

	var view: View? = null

	protected var paddingLeft: Int = 0

	protected var paddingRight: Int = 0

	private var isAdded: Boolean = false

	/**
	 * Chooses how refreshView applies state: layout params when true, scale and translation when
	 * false.
	 */
	private var layoutMode: Boolean = false

	var pivotLeft: Float = 0f

	var pivotTop: Float = 0f

	/**
	 * Last ConstraintLayout params read by applyLayoutParams.
	 */
	private var layoutParams: ConstraintLayout.LayoutParams? = null

	private var translationX = 0f

	private var translationY = 0f

	protected val maxScale: Float = if (stickerType == "type_sticker") 12f else 8f

	init {

		// mHandleSize lives in the companion object and is shared by all elements; each element
		// keeps its own cap in maxScale. Stickers allow up to 12x and other elements 8x.
		mHandleSize = if (stickerType == "type_sticker") 12f else 8f
	}

	open fun beginEdit() {
		mEditMode = true
	}

	/**
	 * 单指拖动开始，进入编辑状态，endEdit 结束
	 */
	open fun onTransformStart(offsetX: Float = 0f, offsetY: Float = 0f) {
		beginEdit()
	}

	open fun select(on: Boolean = true) {
		selected = true
		Timber.d("select,select:$on, $this")
		if (on) {
			layer = 0
			view?.bringToFront()
		}
	}

	open fun deselect() {
		selected = false
	}

	fun setRawBounds(bounds: Rect?) {
        this.bounds = bounds
    }

	fun setLayoutMode(layoutMode: Boolean) {
		this.layoutMode = layoutMode
	}

	/**
	 * Sizes the view to width × height without applying scale, and places its top-left so the
	 * centre sits at the anchor plus mCenterX/mCenterY.
	 */
	fun applyLayoutParams() {
		val params = view?.layoutParams as? ConstraintLayout.LayoutParams
		layoutParams = params
		if (params != null) {
			params.width = width.toInt()
			params.height = height.toInt()
		}
		val view = view
		if (view != null) {
            view.translationX = getTranslationX(this.mCenterX)
            view.translationY = getTranslationY(this.mCenterY)
            view.layoutParams = layoutParams
		}
	}

	/**
	 * 模板尺寸发生变换时候顺应变换
	 *
	 */
	fun refreshRectCenter(widthH: Int = 0) {
		// Returns at once when no bounds are set. Example: containerWidth 1000 and bounds width
		// 500 give a ratio of 2. With the default argument, pivotX goes from 0.25 to 0.5 and
		// pivotLeft becomes 250. With widthH -1, pivotX stays and mCenterX is halved instead.
		val b1 = bounds ?: return
		val boundsWidth: Int = b1.width()
		val boundsHeight: Int = b1.height()

		val oldWidth = containerWidth
		val widthChange = oldWidth / boundsWidth.toFloat()
		val oldHeight = containerHeight
		val heightChange = oldHeight / boundsHeight.toFloat()
		// A ratio of exactly 1 means the size is unchanged, so the anchor stays.
		if (widthChange != 1F) {
			if (widthH != -1) {
				pivotX *= widthChange
			} else {
				mCenterX = mCenterX / oldWidth * boundsWidth
			}
			containerWidth = boundsWidth
			pivotLeft = boundsWidth * pivotX
		}
		if (heightChange != 1F) {
			if (widthH != -1) {
				pivotY *= heightChange
			} else {
				mCenterY = mCenterY / oldHeight * boundsHeight
			}
			containerHeight = boundsHeight
			pivotTop = boundsHeight * pivotY
		}
	}

	/**
	 * 仅在尚未计算时更新旋转后的宽、高
	 */
	private fun updateBounds() {
		// Computes only while either cached extent is 0. After a resize or rotation, call
		// updateSize first, or alignment uses the old extent.
		if (mWidth == 0f || mHeight == 0f) {
			mWidth = getUnPaddingBounds().width().toFloat()
			mHeight = getUnPaddingBounds().height().toFloat()
			// toInt truncates, so 179.5 counts as rotated and 180.4 does not.
			if (this.rotation.toInt() % 180 != 0) {
				mWidth = getRotatedRectWidth(getUnPaddingBounds(), rotation)
				mHeight = getRotatedRectWidth(getUnPaddingBounds(), rotation, false)
			}
		}
	}

	/**
	 * 更新旋转后的宽、高
	 */
	fun updateSize() {
		mWidth = getUnPaddingBounds().width().toFloat()
		mHeight = getUnPaddingBounds().height().toFloat()
		if (this.rotation.toInt() % 180 != 0) {
			mWidth = getRotatedRectWidth(getUnPaddingBounds(), rotation)
			mHeight = getRotatedRectWidth(getUnPaddingBounds(), rotation, false)
		}
	}

	protected abstract fun createView(): View

	protected open fun onPrepareView() {

	}

	/**
	 * View left edge = anchor + offset - half the unscaled width. For example, containerWidth
	 * 1000, pivotX 0.5, centerX 20 and width 200 give 420. View scaling works about the view
	 * centre, so that centre stays where it is.
	 */
	private fun getTranslationX(centerX: Float): Float {
		if (bounds == null) return 0F
		return containerWidth * pivotX + centerX - width / 2
	}

	private fun getTranslationY(centerY: Float): Float {
		if (bounds == null) return 0F
		return containerHeight * pivotY + centerY - height / 2
	}

	/**
	 * width is an Int here, so width / 2 is integer division: 201 gives 100.
	 */
	protected fun getOffsetX(centerX: Float, width: Int): Float {
		if (bounds == null) return 0F
		return containerWidth * pivotX + centerX - width / 2
	}

	protected fun getOffsetY(centerY: Float, height: Int): Float {
		if (bounds == null) return 0F
		return containerHeight * pivotY + centerY - height / 2
	}

	private fun applyTransformer() {
		val view = view
		if (view != null) {
			// Only changed values are written to the view.
			if (scale != view.scaleX || scale != view.scaleY) {
				view.scaleX = scale
				view.scaleY = scale
			}
			translationX = getTranslationX(mCenterX)
			translationY = getTranslationY(mCenterY)
			if (translationX != view.translationX) {
				view.translationX = translationX
			}
			if (translationY != view.translationY) {
				view.translationY = translationY
			}
		}
		// 绑定时容器宽、高可能尚未确定，布局完成后再与容器同步
		container?.post {
			val current = container
			if (current != null) {
				// Only containerWidth/containerHeight are synced here; pivotLeft and pivotTop keep
				// their earlier values.
				if (containerWidth != current.width) containerWidth = current.width
				if (containerHeight != current.height) containerHeight = current.height
			}
		}
	}

	/**
	 * 缩放旋转手势回调
	 */
	open fun onScaleStart(angle: Float, scaleGap: Float) {
		// scaleAndRotate makes the same update without setting the transfer flag.
		applyScaleRotation(angle, scaleGap)
		mTransferMode = true
	}

	/**
	 * 操作动态参数手势结束后回调
	 */
	open fun endTransform() {
		mTransferMode = false
	}

	fun scaleAndRotate(angle: Float, scaleGap: Float) {
		applyScaleRotation(angle, scaleGap)
	}

	private fun applyScaleRotation(angle: Float, scaleGap: Float) {
		// Scale is clamped to [0.2, maxScale]. For example, scale 1 with gap 0.1 gives 0.2, not
		// 0.1. Barcode elements keep their rotation, and the modulo keeps the angle within (-360,
		// 360).
		scale = (scale * scaleGap).coerceAtLeast(0.2f).coerceAtMost(maxScale)
		if (this !is BarcodeViewElement) {
			rotation = (rotation + angle) % 360
		}
	}

	open fun endEdit() {
		mEditMode = false
	}

	/**
	 * 单指移动将导致位移变化
	 */
	fun onSingleFingerMoveProcess(x: Float, y: Float, minMove: Int = 0) {
		// x and y are deltas added to the current centre. The move is dropped when the old centre
		// exceeds the magnitude of the new one by more than 50. For example, centre 100 with x -60
		// gives a target of 40, and 100 - 40 = 60, so nothing changes.
		val centerX = mCenterX
		targetX = x + centerX
		targetY = mCenterY + y
		if (centerX - abs(targetX) > 50f) {
			return
		}

		mCenterX = targetX
		mCenterY = targetY

		// The extent is measured at the new position, so the snap tests below use it.
		mWidth = getUnPaddingBounds().width().toFloat()
		mHeight = getUnPaddingBounds().height().toFloat()

		if (this.rotation.toInt() % 180 != 0) {
			mWidth = getRotatedRectWidth(getUnPaddingBounds(), rotation)
			mHeight = getRotatedRectWidth(getUnPaddingBounds(), rotation, false)
		}

		leftGap = getEditRealX(targetX, mWidth)
		rightGap = getEditRealX(targetX, mWidth, false)
		topGap = getEditRealY(targetY, mHeight)
		bottomGap = getEditRealY(targetY, mHeight, false)
		// 左边界、右边界
		/** 中心线对齐 在以下4个相应边缘的 8 范围内自动吸附  */
		if (abs(leftGap) < 8f) {
			// Puts the padded left edge exactly at controlPadding (pivotLeft + mCenterX - mWidth /
			// 2 = controlPadding). A later snap on the same axis in this method overrides an
			// earlier one.
			mCenterX = mWidth / 2 + DecorationCtrlElement.controlPadding - pivotLeft
		}
		if (abs(rightGap) < 8f) {
			mCenterX = containerWidth - pivotLeft - mWidth / 2 - DecorationCtrlElement.controlPadding
		}
		// 基准线 top / bottom
		if (abs(topGap) < 8f) {
			mCenterY = mHeight / 2 + DecorationCtrlElement.controlPadding - pivotTop
		}
		if (abs(bottomGap) < 8f) {
			mCenterY = containerHeight - pivotTop - mHeight / 2 - DecorationCtrlElement.controlPadding
		}
		// Centre-line snaps test the already adjusted bounds. For example, containerWidth 1000,
		// pivotLeft 500 and a bounds centre of 505 give a gap of 5, so mCenterX becomes 0.
		if (abs(containerWidth / 2f - getUnPaddingBounds().centerX()) < 8f) {
			mCenterX = containerWidth / 2f - pivotLeft
		}
		if (abs(containerHeight / 2f - getUnPaddingBounds().centerY()) < 8f) {
			mCenterY = containerHeight / 2f - pivotTop
		}
	}

	/**
	 * Each nudge moves 2 pixels. Horizontal nudges go through the container's update, while
	 * vertical ones call refreshView directly.
	 */
	fun nudgeLeft() {
		mCenterX -= 2f
		container?.update(2, type = 7)
	}

	fun nudgeRight() {
		mCenterX += 2f
		container?.update(2, type = 8)
	}

	fun nudgeUp() {
		mCenterY -= 2f
		refreshView()
	}

	fun nudgeDown() {
		mCenterY += 2f
		refreshView()
	}

	/**
	 * 更新表象矩阵
	 */
	open fun refreshView() {
		// Rotation is applied in both modes, and only when it differs from the view's.
		if (layoutMode) applyLayoutParams()
        else applyTransformer()

		val view = view
        if (view != null && rotation != view.rotation) {
			view.rotation = rotation
		}
	}

	/**
	 * 水平居中
	 */
	fun centerHorizontally() {
		updateBounds()
		// Makes pivotLeft + mCenterX equal containerWidth / 2.
		mCenterX = containerWidth / 2f - pivotLeft
		refreshView()
	}

	/**
	 * 垂直居中
	 */
	fun centerVertically() {
		updateBounds()
		mCenterY = containerHeight / 2f - pivotTop
		refreshView()
	}

	/**
	 * 顶边显示
	 */
	fun topJustifying(ratio: Float = 0f) {
		updateBounds()
		// Puts the padded top edge at controlPadding plus ratio × containerHeight; a height of 800
		// with ratio 0.1 moves it 80 pixels down.
		mCenterY = mHeight / 2f + DecorationCtrlElement.controlPadding - pivotTop + containerHeight * ratio
		refreshView()
	}

	/**
	 * 底部显示
	 */
	fun bottomJustifying(ratio: Float = 1.0f) {
		updateBounds()
		// Ratio 1 puts the padded bottom edge at containerHeight - controlPadding; ratio 0.9 with
		// height 800 lifts it by 80.
		mCenterY = containerHeight - pivotTop - mHeight / 2f - DecorationCtrlElement.controlPadding - containerHeight * (1f - ratio)
		refreshView()
	}

	/**
	 * 左边显示
	 */
	fun leftJustifying(ratio: Float = 0f) {
		updateBounds()
		// Same rule as topJustifying, applied on the horizontal axis.
		mCenterX = mWidth / 2f + DecorationCtrlElement.controlPadding - pivotLeft + containerWidth * ratio
		refreshView()
	}

	/**
	 * 右边显示
	 */
	fun rightJustifying(ratio: Float = 1f) {
		updateBounds()
		mCenterX = containerWidth - pivotLeft - mWidth / 2f - DecorationCtrlElement.controlPadding - containerWidth * (1f - ratio)
		refreshView()
	}

	/**
	 * 返回当前显示区域，不包括Padding区域
	 */
	fun getUnPaddingBounds(): Rect {
		// Axis-aligned box of the scaled size around the on-screen centre. For example, pivotLeft
		// 500, mCenterX 20, width 200 and scale 1.5 give left 370 and right 670. Rotation is not
		// included, and toInt truncates fractions.
		val halfWidth = width * scale / 2
		val halfHeight = height * scale / 2
		return Rect(
			(pivotLeft + mCenterX - halfWidth).toInt(),
			(pivotTop + mCenterY - halfHeight).toInt(),
			(pivotLeft + mCenterX + halfWidth).toInt(),
			(pivotTop + mCenterY + halfHeight).toInt()
		)
	}

	/**
	 * 获取包括Padding区域的矩形
	 */
	fun getPaddedBounds(): Rect {
		val rect = this.getUnPaddingBounds()
		return Rect().apply {
			left = rect.left - paddingLeft
			top = rect.top - paddingLeft
			right = rect.right + paddingRight
			bottom = rect.bottom + paddingRight
		}
	}

	/**
	 * 计算旋转后外接矩形的宽或高
	 */
	fun getRotatedRectWidth(rect: Rect, angle: Float, width: Boolean = true): Float {
		// Rotates the rect about its centre and takes the bounding box of the result; a 100 × 40
		// rect at 90 degrees gives a width of 40 + controlPadding.
		val matrix = Matrix()
		matrix.setRotate(angle, rect.centerX().toFloat(), rect.centerY().toFloat())
		val rectF = RectF(rect)

		matrix.mapRect(rectF)

		return if (width) {
			rectF.width() + DecorationCtrlElement.controlPadding
		} else {
			rectF.height() + DecorationCtrlElement.controlPadding
		}
	}

	/**
	 * 添加到容器
	 *
	 * @param showEdit 是否显示编辑按钮
	 * @param pivotX 显示位置
	 * @param pivotY 显示位置
	 * @param showZoom 是否显示调整宽度按钮
	 * @param showAdd 是否显示复制按钮
	 * @param angle 初始旋转角度，为0时保持当前角度
	 */
	open fun attachToContainer(container: BaseContainerView?, showEdit: Boolean, pivotX: Float, pivotY: Float,
								showZoom: Boolean = false, showAdd: Boolean = true, angle: Float = 0f) {
		Timber.d("addLast,$view")
		this.container = container
		// An angle of 0 keeps the current rotation, so 0 cannot be set through this call.
		if (angle != 0f) rotation = angle
		// Only the first attach builds the view; later calls just refresh it.
		if (view == null) { //放置背景
			this.pivotX = pivotX
			this.pivotY = pivotY
			if (container != null) {
				this.containerWidth = container.width
				this.containerHeight = container.height
				this.pivotLeft = container.width * pivotX
				this.pivotTop = container.height * pivotY
			}

			// Any argument other than -1 makes refreshRectCenter scale pivotX/pivotY rather than
			// mCenterX/mCenterY.
			refreshRectCenter(222)
			// onPrepareView runs before createView, so any state it sets is available when the
			// view is built.
			onPrepareView()
			view = createView()
			view?.id = View.generateViewId()

			val params = ConstraintLayout.LayoutParams(
				if (width == 0f) ConstraintLayout.LayoutParams.WRAP_CONTENT else width.toInt(),
				if (height == 0f) ConstraintLayout.LayoutParams.WRAP_CONTENT else height.toInt(),
			)

			// Constrains the view to the container's top-left, so translation alone positions it;
			// the container must be non-null here or !! throws.
			params.topToTop = container!!.id
			params.startToStart = container.id

			view!!.layoutParams = params

			this.container!!.addView(view)
			// The view starts INVISIBLE; nothing in this class makes it visible.
			view!!.visibility = View.INVISIBLE
			isAdded = true
		} else {
			refreshView()
		}
	}

	open fun detachFromContainer() {
		// view is kept, so a later attachToContainer call takes the refresh branch instead of
		// building and adding a new view.
		container?.removeView(view)
		container = null
		isAdded = false
	}

	/**
	 * True only after the first attach and once layout mode is on.
	 */
	fun isLayoutReady(): Boolean {
		return isAdded && layoutMode
	}

	private fun getEditRealX(offsetX: Float, width: Float, left: Boolean = true): Float {
		if (bounds == null) return 0F

		// The left result is the padded left edge's x. The right result is the padded right edge's
		// x minus containerWidth. Each is 0 when that edge touches the container side.
		val pivotRealPos = containerWidth * pivotX + offsetX
		return pivotRealPos + if (left) {
			-width / 2 - DecorationCtrlElement.controlPadding
		} else {
			width / 2 + DecorationCtrlElement.controlPadding - containerWidth
		}
	}

	fun getEditRealY(offsetY: Float, height: Float, top: Boolean = true): Float {
		if (bounds == null) return 0F

		val pivotRealPos = containerHeight * pivotY + offsetY
		return pivotRealPos + if (top) {
			-height / 2 - DecorationCtrlElement.controlPadding
		} else {
			height / 2 + DecorationCtrlElement.controlPadding - containerHeight
		}
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares view, container and bounds with the
	 * original.
	 */
	public override fun clone(): Any {
		return super.clone()
	}

	/**
	 * 判定X,Y是否在View内部
	 */
	fun containsPoint(x: Float, y: Float): Boolean {
		return containsPoint(x, y, this.getUnPaddingBounds())
	}

	/**
	 * 判定X,Y是否在包括Padding的检测区域内
	 */
	fun containsTestPos(x: Float, y: Float): Boolean {
		return containsPoint(x, y, this.toTestPos())
	}

	/**
	 * Open so subclasses can set their own hit area; by default it matches getPaddedBounds.
	 */
	protected open fun toTestPos(): Rect {
		val rect = this.getUnPaddingBounds()
		return Rect().apply {
			left = rect.left - paddingLeft
			top = rect.top - paddingLeft
			right = rect.right + paddingRight
			bottom = rect.bottom + paddingRight
		}
	}

	protected fun containsPoint(x: Float, y: Float, rect: Rect): Boolean {
		var touchPos = PointF(x, y)
		// Rotating the touch by -rotation about the element centre lets an axis-aligned rect test
		// a rotated element. Rect.contains includes the left/top edges and excludes right/bottom.
		if (rotation != 0f) {
			val m = Matrix()
			m.postRotate(-rotation, getUnPaddingBounds().centerX().toFloat(), getUnPaddingBounds().centerY().toFloat())

			val coords = floatArrayOf(x, y)
			m.mapPoints(coords)
			touchPos = PointF(coords[0], coords[1])
		}
		return rect.contains(touchPos.x.toInt(), touchPos.y.toInt())
	}

	companion object {

		/**
		 * 最大缩放比例
		 */
		var mHandleSize = 4f

		/**
		 * 角度接近90°或45°的整数倍时吸附到该角度
		 */
		fun processAngle(angle: Float): Float {
			// Snaps when the remainder after dividing by 90, or else by 45, is under 8 in
			// magnitude: 93 gives 90, -93 gives -90, and 50 gives 45.
			val offset = 8f
			if (abs(angle % 90) < offset) {
				return ((angle / 90).roundToInt() * 90).toFloat()
			} else if (abs(angle % 45) < offset) {
				return ((angle / 45).roundToInt() * 45).toFloat()
			}
			return angle
		}

		fun isSameElement(first: DecorationElement?, second: DecorationElement?): Boolean {
			// Returns false whenever either argument is null, including when both are; otherwise
			// the result is equals.
			return if (first != null && second != null) first == second else false
		}
	}
}
