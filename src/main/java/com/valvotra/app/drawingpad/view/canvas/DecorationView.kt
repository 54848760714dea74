/*
 * Draws the selection frame around one canvas element: a 2-px stroked border inset by one icon
 * size, with control icons centred on its corners and right edge. The icons and border paint sit
 * in the companion and are decoded once by initDecorationView, which must run before any view is
 * built, since the constructor throws otherwise. Nothing is drawn until setDecorationElement
 * supplies a non-null element; showEdit, showZoom and lockModel then choose the icons, and lock
 * mode replaces the delete, refresh, add and zoom icons with a single lock icon.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.valvotra.app.drawingpad.R
import com.valvotra.app.mvi.utils.dpToPx
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class DecorationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : View(context, attrs, defStyleAttr) {

    /**
     * While null, onDraw returns before drawing anything.
     */
    private var decorationElement: DecorationCtrlElement? = null
    private var showEdit = true
    private var showAddUp = true
    private var showZoom = false

    private var lockMode : Boolean = false

    init {
        // The initialized flag lives in the companion, so one initDecorationView call covers every
        // instance; without it, inflating this view throws RuntimeException.
        if (!initialized) {
            throw RuntimeException("need call initDecorationView")
        }
    }

    /**
     * Only stores the values and does not invalidate, so the change appears on the next redraw.
     */
    fun setDecorationElement(decorationElement: DecorationCtrlElement?, showEdit: Boolean = false, showZoom: Boolean = false
    ) {
        this.decorationElement = decorationElement
        this.showEdit = showEdit
        this.showZoom = showZoom
    }

    @Suppress("unused")
    var lockModel: Boolean
        get() = lockMode
        set(model) {
            Timber.a("setLockModel:$model,$lockModel")
            lockMode = model
            invalidate()
        }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        decorationElement ?: return
        canvas.save()
        // Falls back to 24 dp in pixels when the delete bitmap is missing; this size sets the
        // border inset and the left-column icon positions.
        val iconSizeW: Int = deleteIcon?.width ?: context.dpToPx(24f)
        val iconSizeH: Int = deleteIcon?.height ?: context.dpToPx(24f)

        // For a 300x200 view with 48-px icons, the border runs from (48,48) to (252,152), so icons
        // centred on its corners stay inside the view.
        val rectBorder = Rect(iconSizeW, iconSizeH, width - iconSizeW, height - iconSizeH)
        canvas.drawRect(rectBorder, borderPaint)

        // Adds anti-aliasing and bitmap filtering to every paint, which smooths bitmaps scaled
        // into their destination rects.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if(lockMode){
            if(lockIcon != null){
                val rectFrom = Rect(0, 0, lockIcon!!.width, lockIcon!!.height)
                // The icon is centred on the bottom-right border corner, the same spot as the
                // refresh icon: (228,128) to (276,176) in the example above.
                var rectTo = Rect(
                    this.width - lockIcon!!.width - lockIcon!!.width / 2,
                    this.height - lockIcon!!.height - lockIcon!!.height / 2,
                    this.width - lockIcon!!.width / 2,
                    this.height - lockIcon!!.height / 2
                )
                canvas.drawBitmap(lockIcon!!, rectFrom, rectTo, borderPaint)
            }
        }else{
            if (deleteIcon != null) {
                val rectFrom = Rect(0, 0, iconSizeW, iconSizeH)
                // The icon is centred on the top-left border corner: (24,24) to (72,72) for 48-px
                // icons.
                var rectTo = Rect(iconSizeW / 2, iconSizeH / 2, iconSizeW + iconSizeW / 2, iconSizeH + iconSizeH / 2)
                canvas.drawBitmap(deleteIcon!!, rectFrom, rectTo, borderPaint)
            }


            if (refreshIcon != null) {
                val rectFrom = Rect(0, 0, refreshIcon!!.width, refreshIcon!!.height)
                var rectTo = Rect(this.width - refreshIcon!!.width - refreshIcon!!.width / 2,
                    this.height - refreshIcon!!.height - refreshIcon!!.height / 2,
                    this.width - refreshIcon!!.width / 2,
                    this.height - refreshIcon!!.height / 2
                )
                canvas.drawBitmap(refreshIcon!!, rectFrom, rectTo, borderPaint)
            }

            if(showAddUp){
                if (addIcon != null) {
                    var rectFrom = Rect(0, 0, addIcon!!.width, addIcon!!.height)
                    // Top-right corner: x matches the refresh icon, and y runs from half an icon
                    // down, for example 24 to 72.
                    var rectTo = Rect(
                        this.width - addIcon!!.width - addIcon!!.width / 2,
                        addIcon!!.height / 2,
                        this.width - addIcon!!.width / 2,
                        addIcon!!.height + iconSizeH / 2
                    )
                    canvas.drawBitmap(addIcon!!, rectFrom, rectTo, borderPaint)
                }
            }

            if(showZoom){
                if (drawIcon != null) {
                    val rectFrom = Rect(0, 0, drawIcon!!.width, drawIcon!!.height)
                    // Centred vertically on the right border edge: y from 76 to 124 in a
                    // 200-px-high view.
                    var rectTo = Rect(
                        this.width - drawIcon!!.width - drawIcon!!.width / 2,
                        this.height / 2 - drawIcon!!.height / 2,
                        this.width - drawIcon!!.width / 2,
                        this.height / 2 + drawIcon!!.height / 2
                    )
                    canvas.drawBitmap(drawIcon!!, rectFrom, rectTo, borderPaint)
                }
            }
        }

        // Drawn in both lock and normal mode, at the bottom-left corner, for example (24,128) to
        // (72,176).
        if (showEdit) {
            if (editIcon != null) {
                val rectFrom = Rect(0, 0, editIcon!!.width, editIcon!!.height)
                var rectTo = Rect(
                    iconSizeW / 2,
                    this.height - editIcon!!.height - editIcon!!.height / 2,
                    iconSizeW + iconSizeW / 2,
                    this.height - editIcon!!.height / 2
                )
                canvas.drawBitmap(editIcon!!, rectFrom, rectTo, borderPaint)
            }
        }




        canvas.restore()
    }

    companion object {
        private var refreshIcon: Bitmap? = null
        private var deleteIcon: Bitmap? = null
        private var editIcon: Bitmap? = null
        private var addIcon: Bitmap? = null
        private var drawIcon: Bitmap? = null
        private var lockIcon: Bitmap? = null
        private var initialized: Boolean = false
        private val borderPaint = Paint()

        @JvmStatic
        fun initDecorationView(res: Resources?, context: Context?) {
            loadIcons(res, context)
        }

        @JvmStatic
        private fun loadIcons(res: Resources?, context: Context?) {
            // Runs only once. Later calls do nothing, and so do calls with a null Resources or
            // Context; in the null case initialized stays false, so building a view still throws.
            if (res != null && context != null && !initialized) {
                refreshIcon = BitmapFactory.decodeResource(res, R.drawable.ic_refresh)
                deleteIcon = BitmapFactory.decodeResource(res, R.drawable.ic_del)
                editIcon = BitmapFactory.decodeResource(res, R.drawable.ic_edit)
                addIcon = BitmapFactory.decodeResource(res, R.drawable.ic_addup)
                drawIcon = BitmapFactory.decodeResource(res, R.drawable.ic_draw)
                lockIcon = BitmapFactory.decodeResource(res, R.drawable.ic_suoding_2)
                borderPaint.color = res.getColor(R.color.color_f2)
                borderPaint.style = Paint.Style.STROKE
                borderPaint.isAntiAlias = true
                borderPaint.strokeWidth = 2f
                initialized = true
                // Copies the same icon size onDraw uses into DecorationCtrlElement.controlSize.
                DecorationCtrlElement.controlSize = (deleteIcon?.width ?: context.dpToPx(24f))
            }

        }
    }

}
