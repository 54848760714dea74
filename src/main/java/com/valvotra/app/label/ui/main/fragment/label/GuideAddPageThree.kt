package com.valvotra.app.label.ui.main.fragment.label

import androidx.appcompat.widget.AppCompatImageButton
import com.valvotra.app.label.R
import com.hyy.highlightpro.shape.a_2

/**
 * 新建引导信息page three - Delete
 *
 */
class GuideAddPageThree(
    private val deleteView: AppCompatImageButton?
) : () -> f4.b_2 {
    /**
     * Builds a new page on each call; throws NullPointerException if deleteView is null, so the
     * button must exist first.
     */
    override fun invoke(): f4.b_2 {
        return f4.b_2
            .a_2()
            .h(deleteView!!)
            .m(R.layout.guide_add_page_three)
            .f(a_2(g4.a_2.b(60f)))
            .e(g4.a_2.b(1f))
            .g(g4.a_2.b(1f))
            .d(
                f4.a_2.h_2.a.a(f4.a_2.i_2.a)
            )
            .j(f4.c_2(g4.a_2.c(2)))
            .a()
    }
}
