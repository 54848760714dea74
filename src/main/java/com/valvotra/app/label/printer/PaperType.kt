package com.valvotra.app.label.printer

/**
 * code is the numeric paper type value and is mutable.
 */
enum class PaperType(var code: Int) {
    LABEL_PAPER(0),//标签纸
    SERIAL_PAPER(1),//连续纸
    BLACK_FLAG_PAPER(2)//黑标纸

}
