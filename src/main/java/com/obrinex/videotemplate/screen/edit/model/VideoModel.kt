/*
 * Carries a video's path and duration between components as a Parcelable. The Parcel constructor
 * reads the two fields in the same order that writeToParcel writes them, and CREATOR is what the
 * platform calls to rebuild an instance or an array.
 */
package com.obrinex.videotemplate.screen.edit.model

import android.os.Parcel
import android.os.Parcelable

data class VideoModel(
    val path: String,
    val duration: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoModel> {
            override fun createFromParcel(parcel: Parcel): VideoModel {
                return VideoModel(parcel)
            }

            override fun newArray(size: Int): Array<VideoModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
