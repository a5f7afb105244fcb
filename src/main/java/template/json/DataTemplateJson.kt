package template.json

import ec.b_2

/**
 * Built with no arguments, this gives an empty item list and a total of zero.
 */
data class DataTemplateJson(
    @b_2("items")
    val itemJsons: MutableList<ItemTemplateJsonOnline> = mutableListOf(),
    @b_2("total")
    val total: Int = 0
)
