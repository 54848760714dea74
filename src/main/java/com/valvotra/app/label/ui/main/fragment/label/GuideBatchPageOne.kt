package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.R
import com.hyy.highlightpro.shape.b_2

/**
 *   标签编辑页引导（批量导入）: page one
 *
 */
object GuideBatchPageOne : () -> f4.b_2 {
    /**
     * Builds a new page on each call; the highlighted view is looked up by id, not passed in.
     */
    override fun invoke(): f4.b_2 {
        return f4.b_2
            .a_2()
            .i(R.id.et_tab_tools_text_edit_batch)
            .m(R.layout.guide_label_batch_one)
            .f(b_2(g4.a_2.b(2f), g4.a_2.b(2f), g4.a_2.b(4f)))
            .e(g4.a_2.b(2f))
            .g(g4.a_2.b(2f))
            .d(
                f4.a_2.h_2.a
                    .a(f4.a_2.e_2.a) +
                    f4.a_2.j_2.a
            )
            .j(f4.c_2(g4.a_2.c(2), g4.a_2.c(15)))
            .a()
    }
}
