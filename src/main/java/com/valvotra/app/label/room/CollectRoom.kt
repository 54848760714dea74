package com.valvotra.app.label.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.valvotra.app.drawingpad.view.canvas.LabelType

@Entity
data class CollectRoom (
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val idValue: Long = 0L,
        @ColumnInfo(name = "iconPath") var iconPathAlias: String,
        @ColumnInfo(name = "title") var titleValue: String,
        @ColumnInfo(name = "time") var timeValue: String = "",
        @ColumnInfo(name = "localId") var localIdValue:String="",
        @ColumnInfo(name = "cloudId") var cloudIdAlias:String="",
        @ColumnInfo(name = "labelType") var labelTypeValue:String= LabelType.INTERVAL_LABEL.name,
        @ColumnInfo(name = "labelWidth") var widthValue:Float=300f,
        @ColumnInfo(name = "labelHeight") var heightValue:Float=150f,
        var orientation:Boolean=true,
){
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString; it is not a
     * column either.
     */
    @Ignore
    var uploaded:Boolean=false
}
