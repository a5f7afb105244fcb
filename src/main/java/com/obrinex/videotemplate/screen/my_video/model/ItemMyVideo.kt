/*
 * Mutable record of one saved video, including its thumbnail, Uri, size, dimensions and selection
 * flag, that can travel in a Parcel. writeToParcel and CREATOR.createFromParcel handle fields
 * positionally, so adding or reordering a field means changing both in the same order. equals and
 * hashCode cover every field, including selected, so toggling selection changes how an item
 * matches in sets and maps.
 */
package com.obrinex.videotemplate.screen.my_video.model

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ItemMyVideo(
    var name: String?,
    var duration: Long,
    var path: String?,
    val bitmap: Bitmap?,
    var size: Long,
    var date: String?,
    var uri: Uri?,
    var width: Long,
    var height: Long,
    var selected: Boolean
) : Parcelable {

    /**
     * Every field starts as null, zero or false.
     */
    constructor(
    ) : this(null, 0, null, null, 0, null, null, 0, 0, false)


    override fun toString() =
        "ItemMyVideo(name=$name, duration=$duration, path=$path, bitmap=$bitmap, size=$size, date=$date, " +
                "uri=$uri, with=$width, height=$height, isSelected=$selected)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(duration)
        parcel.writeString(path)
        // A null bitmap or uri is written as a null marker and read back as null.
        parcel.writeParcelable(bitmap, flags)
        parcel.writeLong(size)
        parcel.writeString(date)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(width)
        parcel.writeLong(height)
        // Stores 1 for true and 0 for false; createFromParcel treats any nonzero byte as true.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        // Zero means no special contents, such as file descriptors, are flagged.
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemMyVideo) return false

        if (name != other.name) return false
        if (duration != other.duration) return false
        if (path != other.path) return false
        // Bitmap does not override equals, so this is reference identity. Two items holding
        // separate but identical thumbnails compare unequal.
        if (bitmap != other.bitmap) return false
        if (size != other.size) return false
        if (date != other.date) return false
        if (uri != other.uri) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * Folds the same fields that equals checks with the 31 multiplier, so equal items hash
     * equally. Null fields contribute 0 and selected adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + duration.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable machinery looks up by
         * that exact name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemMyVideo> {
            // Reads in exactly the writeToParcel order. The class loaders let readParcelable
            // rebuild the Bitmap and Uri.
            override fun createFromParcel(parcel: Parcel) = ItemMyVideo(
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readParcelable(Bitmap::class.java.classLoader),
                parcel.readLong(),
                parcel.readString(),
                parcel.readParcelable(Uri::class.java.classLoader),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readByte() != 0.toByte()
            )

            override fun newArray(size: Int): Array<ItemMyVideo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
