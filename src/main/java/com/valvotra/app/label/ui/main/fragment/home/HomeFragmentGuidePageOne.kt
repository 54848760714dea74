package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.R
import f4.b_2
import f4.c_2

/**
 * This differs from the other two guide pages only in the view id, the layout and the argument
 * passed to d.
 */
object HomeFragmentGuidePageOne : () -> b_2 {
    override fun invoke(): b_2 {
        return b_2.a_2()
            .i(R.id.bt_head_print_add)
            .m(R.layout.guide_home_page_one)
            .f(com.hyy.highlightpro.shape.b_2(g4.a_2.b(2f), g4.a_2.b(2f), g4.a_2.b(4f)))
            .e(g4.a_2.b(2f))
            .g(g4.a_2.b(2f))
            .d(f4.a_2.e_2.a.a(f4.a_2.i_2.a))
            .j(
                c_2(
                    g4.a_2.c(2)
                )
            )
            .a()
    }
}
