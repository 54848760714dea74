package com.valvotra.app.label.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.valvotra.app.drawingpad.view.canvas.LabelType

@Entity
data class CollectRoom (
        @PrimaryKey val id: Long = 0L,
        var iconPath: String,
        var title: String,
        var time: String = "",
        var localId:String="",
        var cloudId:String="",
        var labelType:String= LabelType.INTERVAL_LABEL.name,
        var labelWidth:Float=300f,
        var labelHeight:Float=150f,
        var orientation:Boolean=true,
){
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString, though Room
     * still stores it.
     */
    var uploaded:Boolean=false
}
