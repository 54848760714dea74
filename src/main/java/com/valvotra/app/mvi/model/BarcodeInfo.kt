/*
 * Lists the supported barcode formats, each with a display name, a regex of allowed input
 * characters, a maximum input length and a user-facing description of that rule. The companion
 * finds a format by display name and returns a fixed subset of formats.
 */
package com.valvotra.app.mvi.model

import java.util.ArrayList

enum class BarcodeInfo(val simpleName: String, val reg: String, val maxLength: Int, val regContext: String ) {

    //TODO:不支持输入拉丁字符（例如è、ç、ñ等）；不支持制表符Tab输入
    CODE_128("Code 128", "^[\\x20-\\x7E]*$", 80, "支持所有128个ASCII字符（包括数字、字母、特殊字符）"),
    CODE_39("Code 39", "^[0-9A-Z \\-.\\$/+%()*,:/;<=>?]*$", 80, "仅支持大写字母A-Z、数字0-9及部分特殊字符（- . $ / + % 空格）"),
    CODE_93("Code 93", "^[0-9A-Z \\-.\\$/+%()*,:/;<=>?]*$", 80, "仅支持大写字母A-Z、数字0-9及部分特殊字符（- . $ / + % 空格）"),
    CODA_BAR("Codabar", "^[ABCDENT 0-9\\-\\$:\\/.+]*$", 2953, "支持数字0-9及部分特殊字符（- \$ : / . +），起始和结束字符为A, B, C, D之一"),
    EAN_13("EAN-13", "^\\d*$", 12, "支持12位数字输入"),
    EAN_8("EAN-8", "^\\d*$", 7, "支持7位数字输入"),
    ITF14("ITF14", "^\\d*$", 14, "支持14位以内数字输入"),
    UPC_A("UPC-A", "^\\d*$", 11, "支持11位数字输入"),
    UPC_E("UPC-E", "^\\d*$", 7, "支持7位数字输入，首位需要是0或1"),
    ;

    companion object{

        /**
         * Scans the entries linearly and compares case-sensitively; any name without an exact
         * match yields null.
         */
        fun getBarcodeInfoByName(simpleName: String): BarcodeInfo? {
            for (barcode in values()) {
                if (barcode.simpleName == simpleName) {
                    return barcode
                }
            }
            return null

        }

        /**
         * Builds a new list on each call holding only CODE_128, EAN_13 and EAN_8, in that order.
         */
        fun barcodeSizeAll(): List<BarcodeInfo> {
            val list: MutableList<BarcodeInfo> = ArrayList()
            list.add(CODE_128)
            list.add(EAN_13)
            list.add(EAN_8)
            return list
        }

    }
}
