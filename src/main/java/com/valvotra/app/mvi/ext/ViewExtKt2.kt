/*
 * Extension helpers for Android views that wrap click listeners (plain, debounced and throttled),
 * visibility flags, layout-param size, margin and gravity edits, window-inset padding, size
 * animations, bitmap capture and a forced measure-and-layout pass. The debounced and throttled
 * listeners keep their per-view state in view tags (R.id.click_debounce_action and
 * R.id.click_time_stamp), so that state lives on the view rather than in the listener. The size
 * setters reuse the view's existing layout params, or create MATCH_PARENT by WRAP_CONTENT params
 * if the view has none, and then assign them back. The animation helpers post their work, so the
 * starting size is read on a later main-thread turn, and they drive the size setters on each
 * frame.
 */
package com.valvotra.app.mvi.ext

import android.animation.Animator
import android.animation.IntEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.app.mvi.R
import timber.log.Timber

@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    // The listener receives a plain View; it is the clicked view, which is this receiver, so the
    // cast hands block the concrete type T.
    setOnClickListener { block(it as T) }
}

/**
 * Each click cancels the pending run and posts it again, so block runs once, debounceDuration ms
 * after the last click of a burst; with 200 ms, clicks at 0, 100 and 250 ms give one run at 450
 * ms.
 */
fun debounceClickListener(debounceDuration: Long = 200L, block: (View) -> Unit): View.OnClickListener {
    return View.OnClickListener { view ->
        // 直接从View的tag中获取已存在的ViewAttachedRunnable
        val existingRunnable = view.getTag(R.id.click_debounce_action) as? ViewAttachedRunnable
        val currentRunnable = if (existingRunnable == null) {
            // 如果不存在，则创建新的ViewAttachedRunnable并存入View的tag中
            ViewAttachedRunnable(view, block).also {
                // Keeping the runnable in a tag lets later clicks find the same instance, which
                // removeCallbacks needs in order to match and cancel it.
                view.setTag(R.id.click_debounce_action, it)
            }
        } else {
            // 更新block，确保ViewAttachedRunnable中的block始终是最新的
            existingRunnable.block = block
            existingRunnable
        }
        // This works only because the same instance is reused per view; a new instance would leave
        // the earlier post pending.
        view.removeCallbacks(currentRunnable)
        view.postDelayed(currentRunnable, debounceDuration)
    }
}

/**
 * 获取子视图列表
 */
fun ViewGroup.getChildViews(): List<View> {
    // Children are read once, in index order, so later additions or removals do not change the
    // returned list.
    return (0 until childCount).map {
        getChildAt(it)
    }
}

/**
 * 获得 Gravity 属性
 */
fun View.getGravity(): Int {
    // Only FrameLayout and LinearLayout params carry a gravity field; any other params, or none,
    // give NO_GRAVITY.
    return when (val params = layoutParams) {
        is FrameLayout.LayoutParams -> params.gravity
        is LinearLayout.LayoutParams -> params.gravity
        else -> {
            Gravity.NO_GRAVITY
        }
    }
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * 设置高度
 * @param height 必须具体数值
 */
fun View.setHeight(height: Int): View {
    // Without params, for example before the view is added to a parent, defaults are created and
    // only their height is then replaced; assigning them back makes the view request a new layout.
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    params.height = height
    layoutParams = params
    return this
}

fun View.applyNavigationBarPadding() {
    // This replaces any insets listener set earlier on the view, and it returns the insets
    // unconsumed so children still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        try {
            // 获取系统窗口尺寸
            val systemWindow = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
            var navBarHeight = systemWindow.bottom
            // Below API 30 a zero bottom inset is checked against the activity decor view's root
            // insets, and that value is used only when it is positive.
            if (navBarHeight == 0 && Build.VERSION.SDK_INT < 30) {
                val context = view.context
                if (context is Activity) {
                    val decorView = context.window.decorView
                    val decorInsets = ViewCompat.getRootWindowInsets(decorView)
                    if (decorInsets != null) {
                        val decorNavBarHeight = decorInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                        if (decorNavBarHeight > 0) navBarHeight = decorNavBarHeight
                    }
                }
            }
            // 给View设置padding给导航栏预留空间
            view.setPadding(
                systemWindow.left,   // 左侧内边距
                systemWindow.top,   // 上侧内边距
                systemWindow.right,  // 右侧内边距
                navBarHeight    // 底部内边距
            )
        } catch (e: Exception) {
            // On any exception the padding is left as it was and the insets are still passed on.
            Timber.d("insetsNavigationBar error:${e.message}")
        }
        insets
    }
}

fun View.applyStatusBarPadding() {
    // All four sides of the status-bar insets overwrite the view's existing padding, so any
    // padding from XML is lost.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val systemWindow = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
        )
        view.setPadding(
            systemWindow.left,   // 左侧内边距
            systemWindow.top,   // 上侧内边距
            systemWindow.right,  // 右侧内边距
            systemWindow.bottom    // 底部内边距
        )
        insets
    }
}

fun View.insetsStatusBarMargin() {
    // Only topMargin changes; layoutParams must be MarginLayoutParams here, otherwise the cast
    // throws.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val systemWindow = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = systemWindow.top
        layoutParams = lp
        insets
    }
}

fun View.applySystemBarsPadding() {
    // The mask joins system bars and the display cutout, so the padding covers both the bars and a
    // notch.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        // 获取系统窗口尺寸（包含状态栏和系统栏）
        val systemWindow = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        // 给View设置padding以预留空间
        view.setPadding(
            systemWindow.left,   // 左侧内边距
            systemWindow.top,   // 上侧内边距
            systemWindow.right,  // 右侧内边距
            systemWindow.bottom    // 底部内边距
        )
        insets
    }
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun View.isInvisible(): Boolean {
    return visibility == View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * 设置 Gravity 属性
 */
fun View.setGravity(gravity: Int) {
    when (val params = layoutParams) {
        is FrameLayout.LayoutParams -> {
            params.gravity = gravity
        }

        is LinearLayout.LayoutParams -> {
            params.gravity = gravity
        }

        else -> {
            // Other param types have no gravity field, so the call returns without requesting a layout.
            return
        }
    }
    // Editing the params object in place does not notify the parent, so a layout has to be
    // requested explicitly.
    requestLayout()
}

/**
 * 设置高度并限制范围
 */
fun View.setHeightInRange(height: Int, min: Int, max: Int): View {
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Clamped into [min, max]; for example height 500 with min 100 and max 300 gives 300, and 50
    // gives 100.
    params.height = when {
        height < min -> min
        height > max -> max
        else -> height
    }
    layoutParams = params
    return this
}

/**
 * 设置宽度并限制范围
 */
fun View.setWidthInRange(width: Int, min: Int, max: Int): View {
    // Same fallback as the height setters, so a view without params ends up with WRAP_CONTENT
    // height and the clamped width.
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    params.width = when {
        width < min -> min
        width > max -> max
        else -> width
    }
    layoutParams = params
    return this
}


/**
 * 快速设置视图的长按事件
 * @param action 长按事件处理逻辑，返回是否已处理事件
 */
fun View.setLongClickAction(action: (View) -> Boolean) {
    setOnLongClickListener { view ->
        action(view)
    }
}

/**
 * 设置视图的边距
 * @param left 左边距，默认为[Int.MAX_VALUE]
 * @param top 上边距，默认为[Int.MAX_VALUE]
 * @param right 右边距，默认为[Int.MAX_VALUE]
 * @param bottom 下边距，默认为[Int.MAX_VALUE]
 *
 * @note 只有当对应的边距值不为[Int.MAX_VALUE]时，才会更新该边距
 */
fun View.setMargins(
    left: Int = Int.MAX_VALUE,
    top: Int = Int.MAX_VALUE,
    right: Int = Int.MAX_VALUE,
    bottom: Int = Int.MAX_VALUE,
): View {
    // Int.MAX_VALUE works as "leave unchanged", so setMargins(top = 16) edits only topMargin;
    // params that are not MarginLayoutParams make this cast throw.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    if (left != Int.MAX_VALUE) {
        params.leftMargin = left
    }
    if (top != Int.MAX_VALUE) {
        params.topMargin = top
    }
    if (right != Int.MAX_VALUE) {
        params.rightMargin = right
    }
    if (bottom != Int.MAX_VALUE) {
        params.bottomMargin = bottom
    }
    layoutParams = params
    return this
}

/**
 * 设置视图的相对边距
 * @param start 起始边距，默认为 [Int.MAX_VALUE]
 * @param top 上边距，默认为 [Int.MAX_VALUE]
 * @param end 结束边距，默认为 [Int.MAX_VALUE]
 * @param bottom 下边距，默认为 [Int.MAX_VALUE]
 * @param isRtl 是否应用RTL布局，默认为true
 *
 * @note 只有当对应的边距值不为 [Int.MAX_VALUE] 时，才会更新该边距
 */
fun View.setMarginsRelative(
    start: Int = Int.MAX_VALUE,
    top: Int = Int.MAX_VALUE,
    end: Int = Int.MAX_VALUE,
    bottom: Int = Int.MAX_VALUE,
    isRtl: Boolean = true,
): View {
    // A safe cast: with non-margin params every step below becomes a no-op and the view is
    // returned unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    if (start != Int.MAX_VALUE) {
        // With isRtl, marginStart/marginEnd follow the layout direction; otherwise start and end
        // are written to the physical left and right margins.
        if (isRtl) {
            params?.marginStart = start
        } else {
            params?.leftMargin = start
        }
    }
    if (top != Int.MAX_VALUE) {
        params?.topMargin = top
    }
    if (end != Int.MAX_VALUE) {
        if (isRtl) {
            params?.marginEnd = end
        } else {
            params?.rightMargin = end
        }
    }
    if (bottom != Int.MAX_VALUE) {
        params?.bottomMargin = bottom
    }
    params?.let {
        layoutParams = it
    }

    return this
}

fun View.setThrottledClickListener(debounceDuration: Long = 200L, block: (View) -> Unit) {
    // Throttling, unlike the debounce variant, runs block at once on the first click and drops
    // clicks within the window.
    setOnClickListener(throttleClickListener(debounceDuration, block))
}

fun View.setDebouncedClickListener(debounceDuration: Long = 200L, block: (View) -> Unit) {
    setOnClickListener(debounceClickListener(debounceDuration, block))
}

/**
 * Accepts a click only when more than debounceDuration ms have passed since the last accepted one;
 * with 200 ms, clicks at 1000, 1150 and 1201 run at 1000 and 1201, and a gap of exactly 200 is
 * rejected.
 */
fun throttleClickListener(debounceDuration: Long = 200L, block: (View) -> Unit): View.OnClickListener {
    return View.OnClickListener { view ->
        val currentTime = SystemClock.uptimeMillis()
        // No stored time counts as 0, so the first click passes once uptime exceeds the window.
        val lastClickTime = view.getTag(R.id.click_time_stamp) as? Long ?: 0L
        if (currentTime - lastClickTime > debounceDuration) {
            view.setTag(R.id.click_time_stamp, currentTime)
            block(view)
        }
    }
}

/**
 * 对[View]进行截屏，返回[Bitmap]
 * @return 截屏得到的[Bitmap]
 * @throws RuntimeException 当视图的宽或高为0时抛出异常
 */
fun View.captureBitmap(): Bitmap {
    // The bitmap size comes from the measured size, so the view must have been measured before
    // this call.
    if (measuredWidth == 0 || measuredHeight == 0) {
        throw RuntimeException("调用该方法时，请确保View已经测量完毕，如果宽高为0，则抛出异常以提醒！")
    }
    val screenshot: Bitmap
    // A RecyclerView is scrolled to the first item and re-measured at its exact width with an
    // unbounded height, so the bitmap height comes from that measurement rather than from the
    // on-screen height.
    if (this is RecyclerView) {
        scrollToPosition(0)
        var widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        var heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(widthSpec, heightSpec)
        screenshot = Bitmap.createBitmap(width, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(screenshot)
        // 如果View设置了背景，则使用它
        background?.apply {
            setBounds(0, 0, width, measuredHeight)
            draw(canvas)
        } ?: canvas.drawColor(Color.WHITE) // 指定一个默认背景颜色
        draw(canvas)
        // 恢复RecyclerView的原始测量时的约束
        widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        measure(widthSpec, heightSpec)
    } else {
        // Other views are drawn at their measured size: the background or a white fill first, then
        // the view itself.
        screenshot = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_4444)
        val canvas = android.graphics.Canvas(screenshot)
        background?.apply {
            setBounds(0, 0, width, measuredHeight)
            draw(canvas)
        } ?: canvas.drawColor(Color.WHITE)
        draw(canvas)
    }
    return screenshot
}

/**
 * 切换视图显示状态：如果当前为GONE，则变为可见；否则变为GONE
 */
fun View.toggleVisibility() {
    // INVISIBLE counts as not gone, so toggling an invisible view makes it GONE.
    visibility = if (visibility == View.GONE) View.VISIBLE else View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.animateHeight(
    h: Int, duration: Long = 400, listener: Animator.AnimatorListener? = null,
    block: ((Float) -> Unit)? = null
) {
    // Posting defers reading height until a later main-thread turn, so a layout that is already
    // pending has run first.
    post {
        val va = ValueAnimator.ofInt(height, h)
        // Each frame writes the interpolated height through setHeight and gives block the animated
        // fraction; from 100 to 300, a fraction of 0.5 sets 200.
        va.addUpdateListener {
            val ves = it.animatedValue as Int
            setHeight(ves)
            block?.invoke(it.animatedFraction)
        }
        listener?.let {
            va.addListener(it)
        }
        va.duration = duration
        va.start()
    }
}

/**
 * 设置宽度
 * @param width 必须具体数值
 */
fun View.setWidth(width: Int): View {
    // Same fallback as setHeight; only the width is replaced.
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    params.width = width
    layoutParams = params
    return this
}

/**
 * 设置宽高
 * @param width 必须具体数值
 * @param height 必须具体数值
 */
fun View.setSize(width: Int, height: Int): View {
    // Both dimensions are replaced, so the fallback defaults never show here.
    val params = layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    params.width = width
    params.height = height
    layoutParams = params
    return this
}

fun View.animateWidth(
    w: Int, duration: Long = 400, listener: Animator.AnimatorListener? = null,
    block: ((Float) -> Unit)? = null
) {
    post {
        val va = ValueAnimator.ofInt(width, w)
        va.addUpdateListener {
            val ves = it.animatedValue as Int
            setWidth(ves)
            block?.invoke(it.animatedFraction)
        }
        listener?.let {
            va.addListener(it)
        }
        va.duration = duration
        va.start()
    }
}

fun View.animateWidthAndHeight(
    w: Int, h: Int, duration: Long = 400, listener: Animator.AnimatorListener? = null,
    block: ((Float) -> Unit)? = null
) {
    post {
        val startHeight = height
        val evaluator = IntEvaluator()
        // Width drives the animator and height is computed from the same fraction, so both finish
        // together; height from 100 to 300 at fraction 0.25 gives 150.
        val va = ValueAnimator.ofInt(width, w)
        va.addUpdateListener {
            val ves = it.animatedValue as Int
            val endHeight = evaluator.evaluate(it.animatedFraction, startHeight, h)
            setSize(ves, endHeight)
            block?.invoke(it.animatedFraction)
        }
        listener?.let {
            va.addListener(it)
        }
        va.duration = duration
        va.start()
    }
}

/**
 * Measures and lays out a view at once at its layout params' size (its content size where those
 * are not fixed), so a view that has not been through a layout pass yet reports its size.
 */
fun refreshView(view: View) {
    val lp = view.layoutParams
    // Only positive sizes are treated as fixed; MATCH_PARENT and WRAP_CONTENT are negative
    // constants and fall to UNSPECIFIED, which measures the content size.
    val widthSpec = if (lp != null && lp.width > 0) {
        View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
    } else {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
    val heightSpec = if (lp != null && lp.height > 0) {
        View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
    } else {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
    view.measure(widthSpec, heightSpec)
    // The view keeps its current left and top and takes the measured size.
    view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + view.measuredHeight)
    // A layout request follows so the parent later places the view in a normal layout pass.
    view.requestLayout()
    view.invalidate()
}
