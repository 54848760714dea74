package com.valvotra.app.label.printer

/**
 * code is the printer's number for the paper type (label 0, black-flag 1, serial 2) and is
 * mutable.
 */
enum class PaperType(var code: Int) {
    LABEL_PAPER(0),//标签纸
    SERIAL_PAPER(2),//连续纸
    BLACK_FLAG_PAPER(1)//黑标纸

}
