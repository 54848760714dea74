/*
 * Carries a saved parent state, a list of IMGPath and a color through a Parcel. Only the color is
 * written and read back, so superState and paths are null after createFromParcel.
 */
package com.valvotra.app.drawingpad.view.mosaic.view

import android.os.Parcel
import android.os.Parcelable



class IMGModel : Parcelable {
    var superState: Parcelable? = null
    var paths: List<IMGPath>? = null
    var color = 0

    constructor()

    /**
     * Reads the single int that writeToParcel writes, so the two must stay in the same order.
     */
    constructor(`in`: Parcel) {
        color = `in`.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IMGModel> {
        override fun createFromParcel(`in`: Parcel): IMGModel {
            return IMGModel(`in`)
        }

        override fun newArray(size: Int): Array<IMGModel?> {
            return arrayOfNulls(size)
        }
    }
}
