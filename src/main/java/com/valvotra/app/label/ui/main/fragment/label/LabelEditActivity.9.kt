package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.OverScroller
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.ActivityLabelEditBinding
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.hideKeyboard
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.hyy.highlightpro.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity(override val layoutId: Int = R.layout.activity_label_edit) :
    BaseBindingActivity<ActivityLabelEditBinding>() {

    private lateinit var constraintSet: ConstraintSet
    private val scanRequestCode = 1

    private var pagerAdapter2: FragmentStateAdapter? = null

    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var barcodePopup2: ReminderPopup? = null

    private val viewModel by viewModel<LabelEditActivityViewModel>()
    private var isGuideEnabled = true
    private var hasChanged = false //本次编辑是否发生过改变
    private var scrollContainer: FrameLayout? = null
    private var canvasView: DecorationContainerView? = null
    /**
     * In milliseconds, because it is passed as the startScroll duration.
     */
    private val scrollDuration = 300
    private val tabItems = listOf<String>()
    private var selectedTab = 1
    private lateinit var scanOptions: HmsScanAnalyzerOptions
    private var decorationViews: List<DecorationContainerView>? = null
    private var currentTabIndex = 0
    private var labelType: LabelType? = null
    private var labelSize: LabelSizeInfo? = null

    private var currentAction: LabelAction? = null
    private var exitAfterSave = false
    private var bleConnected = false

    private lateinit var privacyListener: PrivacyListener
    private lateinit var backCallback: KonfettiListener
    //是否正在打印
    private var isPrinting = false

    private var minute: Int = 0
    private var second: Int = 0
    /**
     * Scrolls the nested container so the canvas top lines up with the top of the viewport. Only a
     * NestedScrollView is scrolled, and any exception is swallowed by runCatching.
     */
    private fun scrollNestedToSelected() {
        Timber.d( "nestedScrollToSelect")
        runCatching {
            if (scrollContainer is NestedScrollView && canvasView != null) {

                val scroller = OverScroller(this@LabelEditActivity)
                // For example, top 800 and scrollY 200 give deltaY 600, so the scroll ends at 800.
                // A negative delta scrolls upward.
                val deltaY = canvasView!!.top - scrollContainer!!.scrollY  // 滚动距离
                scroller.startScroll(0, scrollContainer!!.scrollY, 0, deltaY, scrollDuration)

                // The scroller only computes positions. runNestedScroll is posted so the frames
                // are applied on the view's message queue.
                scrollContainer!!.post { runNestedScroll(this@LabelEditActivity, scroller) }
            }
        }
    }


    private fun continueHorizontalScroll(scrollView: HorizontalScrollView, scroller: OverScroller) {
        // This returns false once the scroll duration has elapsed, and that ends the
        // self-reposting loop. Only X moves; Y stays at 0.
        if (scroller.computeScrollOffset()) {
            scrollView.scrollTo(scroller.currX, 0)
            scrollView.post { runHorizontalScroll(this, scrollView,scroller) }
        }
    }

    /**
     * Shows the guide only when guides are enabled, no text is being edited, the KV_GUIDE_LABEL
     * flag is false and a sticker element view exists. Any exception inside silently skips the
     * guide.
     */
    private fun showGuidePage(showType: Int = 0) {
        Timber.d("initGuidePage:$showType")
//        通过MMKV控制引导页的显示
        if (!isGuideEnabled) return
        lifecycleScope.launch(Dispatchers.Main) {
            runCatching {
                if (isTextEditing()) return@runCatching
                val store = MmkvUtils.getDefaultStore()
                Timber.d("T::class,${Boolean::class},KV_GUIDE_LABEL,${Boolean::class.simpleName}")
                // The default is false, so the guide shows when the key has never been written.
                val guideLabel = store.decodeBool("KV_GUIDE_LABEL", false)
                Timber.d("guideLabel:$guideLabel,isShowGuidePage:${isTextEditing()}, stickerElementView:${getStickerElementView()}")
                if (guideLabel) return@runCatching
                // Without a sticker element view there is nothing to highlight, so the guide is
                // skipped.
                getStickerElementView() ?: return@runCatching
                bleConnected = true
                delay(300)
                // 通过LayoutInflater获取新的视图
                val layoutInflater = LayoutInflater.from(this@LabelEditActivity)
                // 获取到需要高亮的视图 - 步骤1
                val guideView1: View = layoutInflater.inflate(R.layout.guide_label_edit_one, null)
                val guideView2: View = layoutInflater.inflate(R.layout.guide_label_edit_two, null)
                val guideView3: View = layoutInflater.inflate(R.layout.guide_label_edit_three, null)

                // ImageDecoderDecoder needs API 28 (P). Older devices fall back to GifDecoder so
                // the guide GIFs still animate.
                val imageLoader = ImageLoader.Builder(this@LabelEditActivity)
                    .components {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()
                val imageView1 = guideView1.findViewById<ImageView>(R.id.iv_guide_label_gif)
                // All three GIF requests are queued on one loader before the guide is shown, so
                // each step's image is already loading.
                val request1 = ImageRequest.Builder(imageView1.context)
                    .data(R.drawable.gif_guide_introduction)
                    .target(imageView1)
                    .build()
                imageLoader.enqueue(request1)
                val imageView2 = guideView2.findViewById<ImageView>(R.id.iv_guide_label_gif)
                val request2 = ImageRequest.Builder(imageView2.context)
                    .data(R.drawable.gif_guide_scale)
                    .target(imageView2)
                    .build()
                imageLoader.enqueue(request2)
                val imageView3 = guideView3.findViewById<ImageView>(R.id.iv_guide_label_gif)
                val request3 = ImageRequest.Builder(imageView3.context)
                    .data(R.drawable.gif_guide_delete)
                    .target(imageView3)
                    .build()
                imageLoader.enqueue(request3)
                a_2.b.a(this@LabelEditActivity)
                    .e(InitGuidePageStep1(this@LabelEditActivity, guideView1))
                    .e(InitGuidePageStep2(this@LabelEditActivity, guideView2))
                    .e(InitGuidePageStep3(this@LabelEditActivity, guideView3))
                    .d(Color.parseColor("#66000000"))
                    .i(InitGuidePageStep4)
                    .g(InitGuidePageStep5(this@LabelEditActivity))
                    .a(false)
                    .show()
                // The keyboard is hidden 400 ms after the guide is shown.
                delay(400)
                hideKeyboard(binding.etTabToolsTextEdit)
            }
        }

    }

    /**
     * Every tab's text style is reset first, and both the align and style panels are hidden. Then
     * only the checked tab's panel is shown. An unmatched id leaves both panels hidden.
     */
    private fun onToolsTabChecked(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
        for (i in 0 until group.childCount) {
            val radioButton = group[i] as RadioButton
            updateRadioTextStyle(radioButton)
            binding.includeQrcodeAlign.clTabToolsAlign.gone()
            binding.clTabToolsQrcodeStyle.gone()
        }
        when (checkedId) {
            R.id.rb_tab_tools_qrcode_align -> {
                binding.ivTabToolsQrcodeSure.gone()
                Timber.d("显示对齐栏")
                // Focus is cleared and the keyboard hidden so the QR code edit field does not stay
                // active behind the align bar.
                binding.etTabToolsQrcodeEdit.clearFocus()
                hideKeyboard(binding.clBlog)
                updateLayoutVisibility(
                    binding.clTabToolsQrcode,
                    binding.includeQrcodeAlign.clTabToolsAlign,
                    binding.vTabToolsQrcodeEmpty,
                    false
                )

            }
            R.id.rb_tab_tools_qrcode_style -> {
                Timber.d("显示样式栏")
                // The confirm button is visible only on the style tab; the align branch hides it.
                binding.ivTabToolsQrcodeSure.visible()
                updateLayoutVisibility(
                    binding.clTabToolsQrcode,
                    binding.clTabToolsQrcodeStyle,
                    binding.vTabToolsQrcodeEmpty
                )
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivTabToolsSticker.setOnClickListener { onStickerTabClick(this@LabelEditActivity,it) }
        binding.ivTabToolsStickerClose.setOnClickListener {
            onStickerToolsClick(this@LabelEditActivity,it)
        }
    }

}
