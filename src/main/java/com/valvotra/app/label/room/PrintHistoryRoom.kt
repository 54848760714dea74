/*
 * One print-history row. The identifier is generated on insert when left at 0. The local and cloud
 * ids name the label's cached JSON file, and the type, size and orientation are kept so the row
 * can be reopened in the editor or rebuilt as a template.
 */
package com.valvotra.app.label.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.valvotra.app.drawingpad.view.canvas.LabelType

/**
 * The table name differs from the class name; queries must use PrintHisRoom.
 */
@Entity(tableName = "PrintHisRoom")
data class PrintHistoryRoom(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val identifier: Long = 0L,
    @ColumnInfo(name = "iconPath") var iconPathValue: String,
    @ColumnInfo(name = "title") var titleValue: String,
    @ColumnInfo(name = "time") var timeValue: String = "",
    @ColumnInfo(name = "localId") var localIdValue: String = "",
    @ColumnInfo(name = "cloudId") var cloudIdValue: String = "",
    @ColumnInfo(name = "labelType") var labelTypeValue: String = LabelType.INTERVAL_LABEL.name,
    @ColumnInfo(name = "labelWidth") var labelWidthValue: Float = 300f,
    @ColumnInfo(name = "labelHeight") var labelHeightValue: Float = 150f,
    var orientation: Boolean = true,
) {
    /**
     * Selection state of the row in the print-history list; not stored.
     */
    @Ignore
    var isSelected: Boolean = false
}
