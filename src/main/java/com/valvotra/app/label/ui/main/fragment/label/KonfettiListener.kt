/*
 * Hooks the konfetti particle animation into the label editor. When a burst starts, it vibrates
 * the device and, if the canvas's selected element is a batch text element, removes that element's
 * extra views from the body container. When a burst ends, the finished konfetti view is removed
 * from its container in a block posted to that container. The activity's label type decides which
 * container that is.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.utils.VibrationUtils
import nl.dionsegijn.konfetti.xml.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import timber.log.Timber
import nl.dionsegijn.konfetti.xml.listeners.OnParticleSystemUpdateListener

class KonfettiListener(
    private val activity: LabelEditActivity
) : OnParticleSystemUpdateListener {

    override fun onParticleSystemStarted(view: KonfettiView, party: Party, index: Int) {
        Timber.d("onParticleSystemStarted")
        VibrationUtils.vibrate(activity)
        // This local shadows the KonfettiView parameter, so inside this callback "view" means the
        // canvas, not the particle view.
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
        }
    }

    /**
     * Removes the finished konfetti view from the container it was added to: clBody for interval
     * labels, clBlog for every other label type.
     */
    override fun onParticleSystemEnded(view: KonfettiView, party: Party, index: Int) {
        // The inner runCatching calls already absorb failures from post and removal, so this outer
        // try mainly guards the logging and the label-type lookup.
        try {
            Timber.d("onParticleSystemEnded,${view}    ${view.id}")
            when (activity.labelType) {
                LabelType.INTERVAL_LABEL -> {
                    runCatching {
                        // Removal is posted to the container's message queue instead of running
                        // inside this callback.
                        activity.binding.clBody.post {
                            // The posted block runs after post has returned, outside the outer
                            // try, so this runCatching is the only thing catching errors thrown by
                            // the removal.
                            runCatching {
                                if (activity.binding.clBody.indexOfChild(view) != -1) {
                                    // 确保元素还在该容器内
                                    activity.binding.clBody.removeView(view)
                                }
                            }
                        }
                    }
                }

                else -> {
                    runCatching {
                        activity.binding.clBlog.post {
                            runCatching {
                                if (activity.binding.clBlog.indexOfChild(view) != -1) {
                                    // 确保元素还在该容器内
                                    activity.binding.clBlog.removeView(view)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("onParticleSystemEnded,eeee:${Unit}")
        }
    }
}
