/*
 * Gson model for a frame list response: items and a total count.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DataFrame(
    @SerializedName("items")
    val items: MutableList<ItemFrameOnline> = mutableListOf(),
    @SerializedName("total")
    val total: Int = 0,
)
