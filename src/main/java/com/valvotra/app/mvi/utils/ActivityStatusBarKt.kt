/*
 * Activity extensions that make the status and navigation bars immersive by hiding the system bar
 * background views and drawing app-owned colored views over the decor view in their place.
 * immersiveStatusBar and immersiveNavigationBar strip the top or bottom inset from the decor's
 * first child, add a view with id status_bar_view or navigation_bar_view, and install a hierarchy
 * listener that shrinks the system background views to zero width. The navigation bar height is
 * shared through a MutableLiveData stored as a tag on the decor view, which fitNavigationBar and
 * getNavigationHeight read. The color setters find their views by id and do nothing until the
 * immersive calls have added them.
 */
package com.valvotra.app.mvi.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.app.mvi.R

fun Activity.getWindowWidth(): Int {
    return getWindowSize().width
}

fun Activity.getWindowHeight(): Int {
    return getWindowSize().height
}

/**
 * From API 30 the size comes from the current window metrics bounds; older versions use the
 * default display's width and height.
 */
fun Activity.getWindowSize(): Size {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return Size(
            this.windowManager.currentWindowMetrics.bounds.width(),
            this.windowManager.currentWindowMetrics.bounds.height()
        )
    } else {
        return Size(this.windowManager.defaultDisplay.width, this.windowManager.defaultDisplay.height)
    }
}

/**
 * 返回状态栏高度(px)
 * @receiver
 */
fun Activity.getStatusBarHeight(): Int {
    var result = 0
    //根据资源ID获取响应的尺寸值
    val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform dimen is not found, so the result stays 0.
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * 窗口是否带有 FLAG_TRANSLUCENT_NAVIGATION 标志
 * @receiver
 * @return [Boolean]
 */
fun Activity.isTranslucentStatus(): Boolean {
    // Tests the navigation translucency bit in the window's layout flags; any nonzero result means
    // the flag is set.
    return (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
}

/**
 * 导航栏图标深色
 * @param isLight [Boolean] true 时在 android 8.0 及以上设置导航栏图标为深色, false 不做处理
 */
fun Activity.setLightStatusBar(isLight: Boolean) {
    // runCatching swallows any exception, so a failure leaves the flags unchanged.
    runCatching {
        if (isLight) {
            // ORs the light navigation bar flag into the existing flags, keeping the others; below
            // API 26 it ORs 0. Passing false never clears the flag.
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                    or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else 0)
                    )
        }
    }
}

/**
 * 设置系统栏显示标志
 * @receiver
 * @param isFullScreen [Boolean] true 时状态栏图标为深色
 */
fun Activity.setImmersiveMode(isFullScreen: Boolean) {
    runCatching {
        // Both branches overwrite every systemUiVisibility flag instead of merging, so a flag set
        // earlier by setLightStatusBar is dropped.
        if (isFullScreen) {
            // 稳定布局并使用深色状态栏图标
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // 仅保持稳定布局
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}

/**
 * 设置导航栏颜色
 * android 6.0 及以下传入透明色时使用半透明黑色
 * @receiver
 * @param color [Int]
 */
fun Activity.setNavigationBarColor(color: Int) {
    runCatching {
        val navigationView = window.decorView.findViewById<View>(R.id.navigation_bar_view)
        // At API 23 and below a transparent color is replaced by 0x7f000000; any other color, or a
        // newer API, is applied as given. If no view has the id, nothing is set.
        if (color == Color.TRANSPARENT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            navigationView?.setBackgroundColor(0x7f000000)
        } else {
            navigationView?.setBackgroundColor(color)
        }
    }
}

/**
 * 设置状态栏颜色
 * @receiver
 * @param color [Int]
 */
fun Activity.setStatusBarColor(color: Int) {
    runCatching {
        // The view exists only after immersiveStatusBar has run; before that the lookup is null
        // and nothing happens.
        val statusView = window.decorView.findViewById<View>(R.id.status_bar_view)
        statusView?.setBackgroundColor(color)
    }
}

fun Activity.getNavigationHeightLiveData(): LiveData<Int> {
    // Cached as a decor view tag so every caller for this window shares one instance; a newly
    // created one has no value yet.
    var liveData = window.decorView.getTag(R.id.navigation_height_live_data) as? LiveData<Int>
    if (liveData == null) {
        liveData = MutableLiveData<Int>()
        window.decorView.setTag(R.id.navigation_height_live_data, liveData)
    }
    return liveData
}

/**
 * Returns 0 while the LiveData has no value.
 */
fun Activity.getNavigationHeight() = getNavigationHeightLiveData().value ?: 0

/**
 * 沉浸式导航栏
 * @receiver
 * @param effect (() -> Unit)? 导航栏高度 LiveData 设置后执行
 */
fun Activity.immersiveNavigationBar(effect: (() -> Unit)? = null) {
    runCatching {
        //获取根布局
        val rootView = (window.decorView as ViewGroup).getChildAt(0)
        //监听根布局的布局改变
        rootView.addOnLayoutChangeListener { view, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val decorViewParent = rootView.layoutParams as FrameLayout.LayoutParams
            // Runs after each layout of the decor's first child: any bottom margin or padding the
            // system added for the navigation bar is reset to 0 and content is laid out again, so
            // the app draws behind the bar.
            if (decorViewParent.bottomMargin > 0) {
                decorViewParent.bottomMargin = 0
                view.layoutParams = decorViewParent
            }
            if (rootView.paddingBottom > 0) {
                rootView.setPadding(0, rootView.paddingTop, 0, 0)
                findViewById<View>(android.R.id.content).requestLayout()
            }
        }
        // A bottom padding of -1 on the content view marks "not fitting"; fitNavigationBar's
        // observer skips updates while it is set.
        findViewById<View>(android.R.id.content).apply { setPadding(0, paddingTop, 0, -1) }
        val navigationHeightLiveData = MutableLiveData<Int>()
        // Starts at 0 and replaces any LiveData already in the tag, so observers of an earlier
        // instance get no further updates.
        navigationHeightLiveData.setValue(0)
        window.decorView.setTag(R.id.navigation_height_live_data, navigationHeightLiveData)
        // effect runs after the new LiveData is in the tag, so it can reach it through
        // getNavigationHeightLiveData.
        effect?.invoke()
        // The view, observer and hierarchy listener are added only once per decor view.
        if (window.decorView.findViewById<View>(R.id.navigation_bar_view) == null) {
            val navigationView = View(window.context)
            navigationView.id = R.id.navigation_bar_view
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                navigationHeightLiveData.value ?: 0
            )
            lp.gravity = Gravity.BOTTOM
            navigationView.layoutParams = lp
            (window.decorView as ViewGroup).addView(navigationView)
            // Only a FragmentActivity can observe; in a plain Activity the view keeps its initial
            // height of 0.
            if (this is FragmentActivity) {
                navigationHeightLiveData.observe(this) {
                    navigationView.layoutParams = navigationView.layoutParams.apply {
                        height = navigationHeightLiveData.value ?: 0
                    }
                }
            }

            (window.decorView as ViewGroup).setOnHierarchyChangeListener(object :
                ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {
                    // The system background is hidden by zero horizontal scale rather than
                    // removed, and the app's view is put in front. Its layout height becomes the
                    // LiveData value, e.g. bottom 2400 minus top 2274 gives 126 px.
                    if (child != null && child.id == android.R.id.navigationBarBackground) {
                        child.scaleX = 0f
                        navigationView.bringToFront()
                        child.addOnLayoutChangeListener { _, _, top2, _, bottom2, _, _, _, _ ->
                            navigationHeightLiveData.setValue(bottom2 - top2)
                        }
                    } else if (child != null && child.id == android.R.id.statusBarBackground) {
                        // Hiding the status bar background here lets this listener stand in for
                        // the one immersiveStatusBar skips when the navigation view already
                        // exists; setting a new listener replaces the old one.
                        child.scaleX = 0f
                    }
                }

                override fun onChildViewRemoved(parent: View?, child: View?) {
                }

            })
        }
        //导航栏颜色设为透明
        setNavigationBarColor(Color.TRANSPARENT)

    }
}

/**
 * 沉浸式状态栏
 * @receiver
 */
fun Activity.immersiveStatusBar() {
    runCatching {
        //获取根布局
        val rootView = (window.decorView as ViewGroup).getChildAt(0)
        //监听根布局的布局改变
        rootView.addOnLayoutChangeListener { view, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val decorViewParent = rootView.layoutParams as FrameLayout.LayoutParams
            // Mirrors immersiveNavigationBar for the top: any system top margin or padding is
            // reset to 0 after each layout.
            if (decorViewParent.topMargin > 0) {
                decorViewParent.topMargin = 0
                view.layoutParams = decorViewParent
            }
            if (rootView.paddingTop > 0) {
                rootView.setPadding(0, 0, 0, rootView.paddingBottom)
                findViewById<View>(android.R.id.content).requestLayout()
            }
        }
        // Clears the top padding but keeps the bottom one, which may hold the -1 marker.
        findViewById<View>(android.R.id.content).apply { setPadding(0, 0, 0, paddingBottom) }
        if (window.decorView.findViewById<View>(R.id.status_bar_view) == null) {
            val statusbarView = View(window.context)
            statusbarView.id = R.id.status_bar_view
            // Height is read once from the platform dimen and is 0 if not found; it is not updated
            // later.
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight()
            )
            lp.gravity = Gravity.TOP
            statusbarView.layoutParams = lp
            (window.decorView as ViewGroup).addView(statusbarView)

            // The navigation bar listener already hides the status bar background as well.
            if (window.decorView.findViewById<View>(R.id.navigation_bar_view) == null) {
                (window.decorView as ViewGroup).setOnHierarchyChangeListener(object :
                    ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View?, child: View?) {
                        if (child != null && child.id == android.R.id.statusBarBackground) {
                            child.scaleX = 0f
                        }
                    }

                    override fun onChildViewRemoved(parent: View?, child: View?) {
                    }

                })
            }
        }
        //状态栏颜色设为透明
        setStatusBarColor(Color.TRANSPARENT)

    }
}

fun Activity.noOp() {}

/**
 * 沉浸式fit导航栏
 * @receiver
 * @param fit [Boolean]
 */
fun Activity.fitNavigationBar(fit: Boolean) {
    // runCatching ignores any failure, for example a missing content view.
    runCatching {
        val contentView = findViewById<View>(android.R.id.content)
        // true sets the bottom padding to the current navigation height (0 if unset); false stores
        // the -1 marker.
        if (fit) {
            contentView.setPadding(
                0,
                contentView.paddingTop,
                0,
                getNavigationHeightLiveData().value ?: 0
            )
        } else {
            contentView.setPadding(0, contentView.paddingTop, 0, -1)
        }
        // Each call adds another observer; it reapplies the height on every change unless the
        // padding is the -1 marker.
        if (this is FragmentActivity) {
            getNavigationHeightLiveData().observe(this) {
                if (contentView.paddingBottom != -1) {
                    contentView.setPadding(0, contentView.paddingTop, 0, it)
                }
            }
        }
    }
}

/**
 * 沉浸式fit状态栏
 * @receiver
 * @param fit [Boolean]
 */
fun Activity.fitStatusBar(fit: Boolean) {
    runCatching {
        val contentView = findViewById<View>(android.R.id.content)
        // Uses the static dimen height, with no observer; the bottom padding is kept as it is.
        if (fit) {
            contentView.setPadding(0, getStatusBarHeight(), 0, contentView.paddingBottom)
        } else {
            contentView.setPadding(0, 0, 0, contentView.paddingBottom)
        }
    }
}
