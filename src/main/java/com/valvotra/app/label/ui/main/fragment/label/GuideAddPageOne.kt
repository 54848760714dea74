package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.R
import com.hyy.highlightpro.shape.b_2

/**
 * 新建引导信息page one
 *
 */
object GuideAddPageOne : () -> f4.b_2 {
    /**
     * Builds a new page on each call; the highlighted view is looked up by id, not held.
     */
    override fun invoke(): f4.b_2 {
        return f4.b_2
            .a_2()
            .i(R.id.cl_head_new_canvas)
            .m(R.layout.guide_add_page_one)
            .f(b_2(g4.a_2.b(2f), g4.a_2.b(2f), g4.a_2.b(4f)))
            .e(g4.a_2.b(2f))
            .g(g4.a_2.b(2f))
            .d(
                f4.a_2.e_2.a.a(f4.a_2.i_2.a)
            )
            .j(f4.c_2(g4.a_2.c(2)))
            .a()
    }
}
