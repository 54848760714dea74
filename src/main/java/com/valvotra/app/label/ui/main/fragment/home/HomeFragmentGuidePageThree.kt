package com.valvotra.app.label.ui.main.fragment.home

import com.valvotra.app.label.R
import f4.b_2
import f4.c_2

object HomeFragmentGuidePageThree : () -> b_2 {
    override fun invoke(): b_2 {
        return b_2.a_2()
            .i(R.id.cl_home_print_his_empty)
            .m(R.layout.guide_home_page_three)
            .f(com.hyy.highlightpro.shape.b_2(g4.a_2.b(2f), g4.a_2.b(2f), g4.a_2.b(4f)))
            .e(g4.a_2.b(2f))
            .g(g4.a_2.b(2f))
            .d(
                f4.a_2.h_2.a.a(f4.a_2.e_2.a) + f4.a_2.j_2.a
            )
            .j(
                c_2(
                    g4.a_2.c(2)
                )
            )
            .a()
    }
}
