package com.valvotra.app.label.ui.main.fragment.label

import androidx.appcompat.widget.AppCompatImageButton
import com.valvotra.app.label.R
import com.hyy.highlightpro.shape.a_2

/**
 * 新建引导信息page two - Copy
 *
 */
class GuideAddPageTwo(
    private val copyView: AppCompatImageButton?
) : () -> f4.b_2 {
    /**
     * Builds a new page on each call; throws NullPointerException if copyView is null, so the
     * button must exist first.
     */
    override fun invoke(): f4.b_2 {
        return f4.b_2
            .a_2()
            .h(copyView!!)
            .m(R.layout.guide_add_page_two)
            .f(a_2(g4.a_2.b(60f)))
            .e(g4.a_2.b(1f))
            .g(g4.a_2.b(1f))
            .d(
                f4.a_2.e_2.a.a(f4.a_2.i_2.a)
            )
            .j(f4.c_2(g4.a_2.c(2)))
            .a()
    }
}
