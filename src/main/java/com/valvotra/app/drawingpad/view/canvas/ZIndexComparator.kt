/*
 * Orders element data by descending zIndex, so a sort puts the highest layer first; for example,
 * zIndex 3 comes before 1.
 */
package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.model.BaseElementData

class ZIndexComparator : Comparator<BaseElementData> {
    override fun compare(first: BaseElementData, second: BaseElementData): Int {
        return compareValues(second.zIndex, first.zIndex)
    }
}
