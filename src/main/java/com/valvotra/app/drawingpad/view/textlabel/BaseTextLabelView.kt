/*
 * Base for label views. During construction it inflates the subclass's layout into itself, lets
 * the subclass set up its views, then stores the view found by getContentViewId as viewContent. It
 * also exposes a fixed description string.
 */
package com.valvotra.app.drawingpad.view.textlabel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

abstract class BaseTextLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    des: String = "双击编辑"
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var viewContent: View
    private val description: String = des

    val des: String
        get() = description

    /**
     * Runs from the base constructor, so subclass overrides execute before the subclass's own
     * properties are initialized.
     */
    init {
        inflateContent()
    }

    private fun inflateContent() {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        // initViews runs before viewContent is assigned, so it must not read viewContent.
        initViews()
        viewContent = findViewById(getContentViewId())
    }

    abstract fun getContentViewId(): Int
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun updateDescription(des: String)
}
