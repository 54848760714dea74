/*
 * Shows a bottom-anchored popup where the user crops a bitmap in an IMGView, picks a filter row or
 * a crop ratio from two lists switched by a tab group, and confirms to save the edited image and
 * pass the saved path to a PicSaveListener. The popup is its own coroutine scope on the main
 * dispatcher, and one Job is the parent of both the delayed switch into clip mode and the save.
 * The popup owns the bitmap it is given: it shows it in onViewCreated and recycles it in
 * onDismiss, so the caller must not draw it after dismissal.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import com.valvotra.app.drawingpad.view.mosaic.clip.ClipRatio
import com.valvotra.app.drawingpad.view.mosaic.view.IMGView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.PicClipData
import com.valvotra.app.label.model.data.PicFilterData
import com.valvotra.app.label.ui.adapter.PicClipAdapter
import com.valvotra.app.label.ui.adapter.PicFilterAdapter
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class PicSelectPopupWindow(context: Context?, private var bitmap: Bitmap?) : BasePopupWindow(context),
    CoroutineScope {
    /**
     * Read only by the confirm click; if it was never set, a successful save still dismisses the
     * popup but the path goes nowhere.
     */
    private var listener: PicSaveListener? = null

    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy stops a pending mode
     * switch or save.
     */
    private val job = Job()
    /**
     * A new context is built on each read, but it always holds the same job, so cancelling through
     * it reaches the same coroutines.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Slides out toward the bottom in 200 ms, matching the bottom gravity set in init.
     */
    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    /**
     * Slides in from the bottom in 250 ms.
     */
    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    init {
        setContentView(createPopupById(R.layout.popup_pic_select))
        // The height is 85% of the screen height, so a 2400 px tall screen gives 2040 px; the !!
        // throws if the context passed in was null.
        setHeight((context!!.resources.displayMetrics.heightPixels * 0.85F).toInt())
        setBackground(R.color.white_40)
        setPopupGravity(Gravity.BOTTOM)
        setBackgroundColor(805306368)
    }

    /**
     * The bitmap is recycled and nulled once the dismiss animation has ended, so nothing draws it
     * afterwards. The null-safe call tolerates a second call.
     */
    override fun onDismiss() {
        bitmap?.recycle()
        bitmap = null
        super.onDismiss()
    }

    override fun onDestroy() {
        // The listener is cleared and the job is cancelled, so an unfinished save cannot report a
        // path after destruction.
        listener = null
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Any failure from the padding helper is swallowed so the rest of the view setup still
        // runs.
        runCatching { contentView.applyNavigationBarPadding() }
        val ivPicSure = contentView.findViewById<AppCompatImageView>(R.id.iv_pic_sure)
        val ivPicClose = contentView.findViewById<AppCompatImageView>(R.id.iv_pic_close)

        val rlvFilter = contentView.findViewById<RecyclerView>(R.id.rlv_pic_filter)
        val rlvClip = contentView.findViewById<RecyclerView>(R.id.rlv_pic_clip)

        val rgTools = contentView.findViewById<RadioGroup>(R.id.rg_tools_pic)
        val icPicView = contentView.findViewById<IMGView>(R.id.ic_pic_view)
        icPicView.setImageBitmap(bitmap)

        // Clip mode is turned on 100 ms after the bitmap is set, inside this scope, so the switch
        // is skipped if the popup is destroyed first.
        launch {
            delay(100)
            icPicView.mode = IMGMode.CLIP
        }

        // 滤镜部分
        val filterList = arrayListOf<PicFilterData>()
        // Each entry stores its drawable resource id as a string, and only this first entry starts
        // selected.
        filterList.add(
            PicFilterData(
                "原图",
                R.drawable.ic_pic_filter_5.toString(),
                isSelect = true
            )
        )
        filterList.add(
            PicFilterData(
                "原图",
                R.drawable.ic_pic_filter_1.toString()
            )
        )
        filterList.add(
            PicFilterData(
                "原图",
                R.drawable.ic_pic_filter_2.toString()
            )
        )
        filterList.add(
            PicFilterData(
                "原图",
                R.drawable.ic_pic_filter_3.toString()
            )
        )
        filterList.add(
            PicFilterData(
                "原图",
                R.drawable.ic_pic_filter_4.toString()
            )
        )
        val picFilterAdapter = PicFilterAdapter()
        picFilterAdapter.submitList(filterList)
        rlvFilter.adapter = picFilterAdapter
        // Clicks within 200 ms are debounced. Clearing every flag and then setting the tapped one
        // keeps exactly one row selected, and the full refresh redraws both the old row and the
        // new one.
        picFilterAdapter.setOnDebouncedItemClick(
            200
        ) { _, _, position ->
            for (data in filterList) {
                data.isSelect = false
            }
            filterList[position].isSelect = true
            picFilterAdapter.notifyDataSetChanged()
        }

        // 裁剪部分
        val clipList = arrayListOf<PicClipData>()
        // The fourth argument preselects the free ratio; the other entries leave it at its
        // default.
        clipList.add(
            PicClipData(
                "自由",
                R.drawable.ic_clip_free.toString(),
                ClipRatio.RATIO_FREE,
                true
            )
        )
        clipList.add(
            PicClipData(
                "原比例",
                R.drawable.ic_clip_original.toString(),
                ClipRatio.RATIO_ORIGINAL
            )
        )
        clipList.add(
            PicClipData(
                "4:3",
                R.drawable.ic_clip_4_3.toString(),
                ClipRatio.RATIO_4_3
            )
        )
        clipList.add(
            PicClipData(
                "3:4",
                R.drawable.ic_clip_3_4.toString(),
                ClipRatio.RATIO_3_4
            )
        )
        clipList.add(
            PicClipData(
                "16:9",
                R.drawable.ic_clip_16_9.toString(),
                ClipRatio.RATIO_16_9
            )
        )
        clipList.add(
            PicClipData(
                "9:16",
                R.drawable.ic_clip_9_16.toString(),
                ClipRatio.RATIO_9_16
            )
        )
        val picClipAdapter = PicClipAdapter()
        picClipAdapter.submitList(clipList)
        rlvClip.adapter = picClipAdapter
        // This uses the same single-selection pattern as the filter list and also applies the
        // entry's ratio to the crop frame, so tapping position 2 applies RATIO_4_3.
        picClipAdapter.setOnDebouncedItemClick(
            200
        ) { _, _, position ->
            for (data in clipList) {
                data.isSelect = false
            }
            clipList[position].isSelect = true
            picClipAdapter.notifyDataSetChanged()
            icPicView.setClipFrameRatio(clipList[position].type)
        }

        // Only changes made by touch get through, because a check set from code leaves the button
        // unpressed. Every child is restyled, so each child must be a RadioButton or the cast
        // throws.
        rgTools.setOnCheckedChangeListener { group, checkedId ->
            // 非手动点击，不处理
            if (!group.findViewById<RadioButton>(checkedId).isPressed) {
                return@setOnCheckedChangeListener
            }
            for (i in 0 until group.childCount) {
                updateRadioStyle(group[i] as RadioButton)
            }
            // Ids other than the two tabs leave both lists as they are.
            when (checkedId) {
                R.id.rb_pic_select_filter -> {
                    rlvFilter.visible()
                    rlvClip.gone()
                }
                R.id.rb_pic_select_clip -> {
                    rlvFilter.gone()
                    rlvClip.visible()
                }
                else -> {
                }
            }
        }
        // Closing does not save, and onDismiss still recycles the bitmap.
        ivPicClose.setOnClickListener {
            dismiss()
        }
        // The confirm click passes a 5000 interval to setSingleClickListener and runs the save on
        // the main dispatcher. The listener is called and the popup dismissed only when saveBitmap
        // returns a path; on null the popup stays open, so the user can try again.
        ivPicSure.setSingleClickListener(5000 ,onClick = {
            launch {
                val path = icPicView.saveBitmap(false)
                if (null != path) {
                    listener?.onSaved(path)
                    dismiss()
                }
            }
        })
    }

    /**
     * Replaces any earlier listener, and onDestroy clears it.
     */
    fun setListener(listener: PicSaveListener) {
        this.listener = listener
    }

    /**
     * 处理控件的选中状态
     */
    private fun updateRadioStyle(button: RadioButton) {
        // Checked buttons get 15 dp bold text and unchecked ones 14 dp normal text; passing a null
        // typeface keeps the default family and changes only the style.
        if (button.isChecked) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
            button.setTypeface(null, Typeface.BOLD)
        } else {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            button.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * onSaved gets the path that saveBitmap returned. It runs on the main dispatcher before the
     * popup dismisses itself.
     */
    interface PicSaveListener {

        fun onSaved(path: String)
    }
}
