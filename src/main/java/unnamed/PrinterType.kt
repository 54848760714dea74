/*
 * Describes each supported label printer model: how a device name maps to a model, which firmware
 * suffix and icon it uses, and from which version code it is supported. Names are matched against
 * each entry's anchored regex; findByName tries longer prefixes first, while isSupported only
 * considers entries whose minimum version code is reached. resolveLabelSize picks the label size
 * to print with from the device status and the chosen label.
 */
package unnamed

import androidx.annotation.DrawableRes
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.base.PrinterDevice
import java.util.regex.Pattern

/**
 * reg is matched with find against device names, so its caret pins the match to the name start;
 * prefix is used here only for its length when ordering matches.
 */
enum class PrinterType(
    val simpleName: String, val prefix: String, val reg: String,
    val firmwareSuffix: Pair<String, String>,
    //打印间隙
    val widthGap: Float, val heightGap: Float, val startGap: Float,
    //支持的最低版本号
    val supportVersionCode: Int,
) {

    NS_Q1("Q1", "NS-Q1", "^NS-Q1", ".PRTU" to ".bin", 20f, 30f, 10f, 1),
    NS_Q2("Q2", "NS-Q2", "^NS-Q2", ".PRTU" to ".bin", 20f, 30f, 10f, 1),
    NS_Q3("Q3", "NS-Q3", "^NS-Q3", ".BIN" to ".BIN", 20f, 30f, 10f, 1),
    NS_Q5("Q5", "Q5", "^Q5", ".bin" to ".bin", 20f, 10f, 0f, 1),
    NS_Q10("Q10", "Q10", "^Q10", ".bin" to ".bin", 20f, 30f, 0f, 82),
    NS_Q10PRO("Q10Pro", "Q10Pro", "^Q10Pro", ".bin" to ".bin", 20f, 30f, 0f, 82),

    NS_Q13PRO("Q13Pro", "Q13Pro", "^Q13Pro", ".bin" to ".bin", 20f, 30f, 0f, 120),
    NS_HY301("HY301", "HY301", "^HY301", ".bin" to ".bin", 20f, 30f, 0f, 117),
    NS_Q20("Q20", "Q20", "^Q20", ".bin" to ".bin", 20f, 10f, 0f, 82),
    NS_Q15("Q15", "Q15", "^Q15", ".bin" to ".bin", 20f, 10f, 0f, 131),
    NS_Q70("Q70", "Q70", "^Q70", ".bin" to ".bin", 20f, 10f, 0f, 131),
    NS_Q80("Q80", "Q80", "^Q80", ".bin" to ".bin", 20f, 10f, 0f, 131),
    NS_Q1_S("Q1_S", "Q1-S", "^Q1_S", ".bin" to ".bin", 20f, 30f, 0f, 106),
    NS_Q2_S("Q2_S", "Q2-S", "^Q2_S", ".bin" to ".bin", 20f, 30f, 0f, 106),
    NS_Q3_S("Q3_S", "Q3-S", "^Q3_S", ".bin" to ".bin", 20f, 30f, 0f, 106),
    TMY_Q1A("Q1A", "Q1A", "^Q1A", ".bin" to ".bin", 10f, 0f, 0f, 1),
    TMY_Q1A_S("Q1A_S", "Q1A-S", "^Q1A_S_", ".bin" to ".bin", 10f, 0f, 0f, 65),
    NS_Q1A_SS("Q1A_SS", "Q1A-SS", "^Q1A_SS_", ".BIN" to ".BIN", 20f, 30f, 10f, 118),
    NS_GE230("GE230", "GE230", "^GE230", ".BIN" to ".BIN", 20f, 30f, 10f, 131),
    ;


    /**
     * Only NS_Q1 and NS_Q2 have the simpleName values checked below; for them a name starting with
     * YC or yc takes the second suffix, e.g. NS_Q1 with "YC123" gives .bin, while "Yc123" gives
     * .PRTU. Other models return the first suffix.
     */
    fun getFirmwareSuffixFor(firmwareName: String): String {
        return when (this.simpleName) {
            "Q1" -> {
                // 针对Q1系列，YC开头用bin，其他用PRTU
                if (firmwareName.startsWith("YC") || firmwareName.startsWith("yc")) {
                    this.firmwareSuffix.second
                } else {
                    this.firmwareSuffix.first
                }
            }
            "Q2" -> {
                // 针对Q2系列，YC开头用bin，其他用PRTU
                if (firmwareName.startsWith("YC") || firmwareName.startsWith("yc")) {
                    this.firmwareSuffix.second
                } else {
                    this.firmwareSuffix.first
                }
            }

            else -> {this.firmwareSuffix.first} // 其他系列用第一个后缀
        }
    }

    companion object {

        /**
         * Several models share a drawable: Q15, Q70 and Q80 use the Q20 icon, Q13Pro uses the
         * Q10Pro icon, and the S variants use their base model's icon.
         */
        @DrawableRes
        fun getDeviceIcon(printerType: PrinterType): Int {
            return when (printerType) {
                // Q1
                NS_Q1 -> R.drawable.dev_q1
                NS_Q2 -> R.drawable.dev_q2
                NS_Q3 -> R.drawable.dev_q3
                NS_Q5 -> R.drawable.dev_q5
                NS_Q20 -> R.drawable.dev_q20
                NS_Q15 -> R.drawable.dev_q20
                NS_Q70 -> R.drawable.dev_q20
                NS_Q80 -> R.drawable.dev_q20
                NS_Q10 -> R.drawable.dev_q10
                NS_Q10PRO -> R.drawable.dev_q10_pro
                NS_Q13PRO -> R.drawable.dev_q10_pro
                NS_HY301 -> R.drawable.dev_hy301
                NS_Q1_S -> R.drawable.dev_q1
                NS_Q2_S -> R.drawable.dev_q2
                NS_Q3_S -> R.drawable.dev_q3
                TMY_Q1A -> R.drawable.dev_q1a
                TMY_Q1A_S -> R.drawable.dev_q1a
                NS_Q1A_SS -> R.drawable.dev_q1a
                NS_GE230 -> R.drawable.dev_ge230


                else -> R.drawable.dev_printer_def
            }
        }

        /**
         * Entries are tried longest prefix first, so for "Q10Pro-1" NS_Q10PRO (prefix length 6) is
         * checked before NS_Q10 (length 3), whose ^Q10 would also match; the first hit wins, null
         * means none matched.
         */
        fun findByName(name: String): PrinterType? {
            PrinterType.entries
                .sortedWith(PrefixLengthComparator()).forEach {
                    if (Pattern.compile(it.reg).matcher(name).find()) {
                        return it
                    }
                }
            return null
        }


        /**
         * Keeps, in declaration order, entries whose supportVersionCode is at most versionCode;
         * e.g. 106 keeps every model requiring 1, 65, 82 or 106.
         */
        private fun listSupporting(versionCode: Int): List<PrinterType> {
            val result = ArrayList<PrinterType>()
            PrinterType.entries.forEach {
                if (versionCode >= it.supportVersionCode) {
                    result.add(it)
                }
            }
            return result
        }

        /**
         * Scans in declaration order without sorting, since any hit suffices; a null name gives
         * false. E.g. version 90 with "Q13Pro1" excludes NS_Q13PRO (needs 120) and no other reg
         * matches, so the result is false.
         */
        fun isSupported(versionCode: Int, name: String?): Boolean {
            listSupporting(versionCode).forEach {
                if (name != null && Pattern.compile(it.reg).matcher(name).find()) {
                    return true
                }
            }
            return false
        }



        /**
         * 根据设备和标签类型处理标签尺寸
         * @param devicesProduct 当前设备
         * @param labelSizeInfo 原始标签尺寸
         * @return Pair<Boolean, LabelSizeInfo> 第一个值表示是否需要显示提示(true=不需要提示，false=需要提示)，第二个值是出款标签尺寸
         */
        fun resolveLabelSize(
            devicesProduct: PrinterDevice,
            labelSizeInfo: LabelSizeInfo
        ): Pair<Boolean, LabelSizeInfo> {
            // 检查是否是Cable类型设备（Q5/Q20或GE230）
            val isCableDevice = devicesProduct.isQ5OrQ20Series() || devicesProduct.isGE230()
            
            // Cable devices try the rfidColor rule, then the rfidType rule; other devices keep
            // only Q1/Q2/Q3 sizes and otherwise fall back to 30_15 with a prompt.
            if (isCableDevice) {
                // 检查rfidColor字段
                val rfidColor = devicesProduct.status.rfidColor
                // A value reading "null" in any case or with padding, e.g. " NULL ", counts as
                // absent and falls through to the rfidType check; only a value containing XL_
                // selects the cable-size rule.
                if (rfidColor != null && !rfidColor.trim().equals("null", ignoreCase = true)
                    && rfidColor.trim().isNotEmpty() && rfidColor.contains("XL_")) {
                    if (LabelSizeInfo.labelIsCableSize(labelSizeInfo)) {
                        // 是赛博普通标签：出款尺寸与已选择标签尺寸一致
                        return Pair(true, labelSizeInfo)
                    } else {
                        // 优先使用38_25
                        return Pair(false, LabelSizeInfo.LABEL_38_25)
                    }
                }

                // 检查rfidType字段，非空时校验是否为50_30标签
                val rfidType = devicesProduct.status.rfidType
                // Reached only when rfidColor did not apply; a non-empty rfidType forces 50_30
                // unless the chosen label already has the Q5 size, and an absent type keeps the
                // chosen label without a prompt.
                if (!rfidType.isNullOrEmpty()) {
                    // 判断是否是已经选择好的50_30标签
                    if (LabelSizeInfo.labelIsQ5Size(labelSizeInfo)) {
                        // 是50_30标签：出款尺寸与已选择标签尺寸一致
                        return Pair(true, labelSizeInfo)
                    } else {
                        // 不是50_30标签：出款尺寸为50_30标签
                        return Pair(false, LabelSizeInfo.LABEL_50_30)
                    }
                } else {
                    //  不需要
                    return Pair(true, labelSizeInfo)
                }
            } else if (LabelSizeInfo.labelIsQ1Q2Q3Size(labelSizeInfo)) {
                // 使用传入的标签尺寸
                return Pair(true, labelSizeInfo)
            } else {
                // 非Q1Q2Q3尺寸，默认使用30_15
                return Pair(false, LabelSizeInfo.LABEL_30_15)
            }
        }



        /**
         * Equal lengths compare as 0 and sortedWith is stable, so ties keep declaration order,
         * e.g. NS_Q1 stays ahead of NS_Q2, both length 5.
         */
        private class PrefixLengthComparator : Comparator<PrinterType> {
            override fun compare(o1: PrinterType, o2: PrinterType): Int {
                // 按前缀长度降序排序
                return o2.prefix.length.compareTo(o1.prefix.length)
            }
        }

    }
}
