package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import com.hyy.highlightpro.shape.b_2

/**
 * 标签编辑页引导: page one
 *
 */
class GuidePageOne(
    private val activity: LabelEditActivity,
    private val guideOne: View
) : () -> f4.b_2 {
    /**
     * Builds a new page on each call; throws NullPointerException while the activity's
     * editDecorationContainer is still null.
     */
    override fun invoke(): f4.b_2 {
        return f4.b_2
            .a_2()
            .h(activity.editDecorationContainer!!)
            .l(guideOne)
            .f(b_2(g4.a_2.b(2f), g4.a_2.b(2f), g4.a_2.b(4f)))
            .e(g4.a_2.b(2f))
            .g(g4.a_2.b(2f))
            .d(
                f4.a_2.h_2.a.a(f4.a_2.e_2.a) +
                        f4.a_2.j_2.a
            )
            .j(f4.c_2(g4.a_2.c(2)))
            .a()
    }
}
