/*
 * Lists the fixed label sizes, each with a layout size, a smaller print size, landscape and
 * portrait ratio strings and a display name. The companion finds a size by width and height in
 * either orientation, or in cable mode after halving the given height. It also sorts sizes into
 * groups, each with a membership test and a list builder. Lookups compare floats exactly and
 * return null when nothing matches.
 */
package com.valvotra.app.label.model.data

import timber.log.Timber

enum class LabelSizeInfo(
    val width: Float,
    val height: Float,
    //打印尺寸
    val printWidth: Float,
    val printHeight: Float,
    val horRatio: String,//水平比例
    val verRatio: String,//垂直比例
    val simpleName: String
) {
    /**
     * horRatio is printWidth:printHeight reduced, and verRatio is its reverse: 280:120 gives 14:6
     * and 6:14.
     */
    LABEL_30_15(300f, 150f, 280f, 120f, "14:6", "6:14", "30*15"),
    LABEL_30_20(300f, 200f, 280f, 190f, "28:19", "19:28", "30*20"),
    LABEL_40_20(400f, 200f, 380f, 190f, "2:1", "1:2", "40*20"),
    LABEL_40_30(400f, 300f, 380f, 290f, "38:29", "29:38", "40*30"),
    LABEL_40_60(400f, 600f, 380f, 590f, "38:59", "59:38", "40*60"),
    LABEL_50_80(500f, 800f, 480f, 790f, "48:79", "79:48", "50*80"),
    LABEL_50_30(500f, 300f, 480f, 290f, "48:29", "29:48", "50*30"),
    LABEL_38_25(400f, 300f, 380f, 290f, "38:29", "29:38", "80*30"),
    LABEL_CONTINUE_15(300f, 150f, 280f, 120f, "14:6", "6:14", "30*15")
    ;

    companion object {
        fun getLabelSizeInfoByWidthHeight(width: Float, height: Float): LabelSizeInfo? {
            Timber.d("getLabelSizeInfoByWidthHeight: width = $width, height = $height")
            // find returns the first match in declaration order, so shared dimensions resolve to
            // the earlier entry: 300x150 yields LABEL_30_15, never LABEL_CONTINUE_15, and 400x300
            // yields LABEL_40_30.
            return values().find {
                (it.width == width && it.height == height) || (it.width == height && it.height == width)
            }
        }

        // In cable mode the given height spans two labels
        fun getLabelSizeInfoByWidthHeightInCable(width: Float, height: Float): LabelSizeInfo? {
            Timber.d("getLabelSizeInfoByWidthHeightInCable: width = $width, height = $height")
            // Only LABEL_38_25 is searched: width 400 with height 600 halves to 300 and matches,
            // and width 300 with height 800 matches through the swapped check.
            return labelSizeListInCable().find {
                (it.width == width && it.height == height / 2) || (it.width == height / 2 && it.height == width)
            }
        }

        fun labelIsCableSize(labelSizeInfo: LabelSizeInfo): Boolean {
            return labelSizeInfo == LABEL_38_25
        }

        fun labelIsQ1Q2Q3Size(labelSizeInfo: LabelSizeInfo): Boolean {
            return labelSizeInfo == LABEL_30_15
        }


        fun labelIsQ5Size(labelSizeInfo: LabelSizeInfo): Boolean {
            return labelSizeInfo == LABEL_50_30 || labelSizeInfo == LABEL_50_80 || labelSizeInfo == LABEL_40_60
                    || labelSizeInfo == LABEL_40_30 || labelSizeInfo == LABEL_40_20 || labelSizeInfo == LABEL_30_20
        }

        /**
         * Each call builds a new list, so callers may change it without affecting later calls.
         */
        fun labelSizeListInCable(): MutableList<LabelSizeInfo> {
            val labelSizeListInCable = mutableListOf<LabelSizeInfo>()
            labelSizeListInCable.add(LABEL_38_25)
            return labelSizeListInCable
        }

        fun labelSizeListInQ1Q2Q3(): MutableList<LabelSizeInfo> {
            val labelSizeListInQ1Q2Q3 = mutableListOf<LabelSizeInfo>()
            labelSizeListInQ1Q2Q3.add(LABEL_30_15)
            return labelSizeListInQ1Q2Q3
        }

        fun labelSizeListInQ5(): MutableList<LabelSizeInfo> {
            val labelSizeListInQ5 = mutableListOf<LabelSizeInfo>()
            labelSizeListInQ5.add(LABEL_50_30)
            labelSizeListInQ5.add(LABEL_50_80)
            labelSizeListInQ5.add(LABEL_40_60)
            labelSizeListInQ5.add(LABEL_40_30)
            labelSizeListInQ5.add(LABEL_40_20)
            labelSizeListInQ5.add(LABEL_30_20)
            return labelSizeListInQ5
        }
    }

}
