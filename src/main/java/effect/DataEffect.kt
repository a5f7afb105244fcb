/*
 * Gson-mapped response holding a list of online effect items and an integer total.
 */
package effect

import com.google.gson.annotations.SerializedName

data class DataEffect(
    @SerializedName("items")
    val items: MutableList<ItemEffectOnline> = mutableListOf(),
    @SerializedName("total")
    val total: Int = 0,
)
