/*
 * Merges a fetched template list into PreviewTemplateActivity.items. It removes duplicates from
 * the response, drops entries without an animation, and rebuilds the list only when the activity
 * is missing some of them. A rebuilt list holds the response entries, then queued entries that
 * have an animation, then loading placeholders for queued entries that still lack one.
 */
package com.obrinex.videotemplate.screen.preview_temp

import template.json.ItemTemplateJsonOnline

internal class TempListUpdater(
    private val activity: PreviewTemplateActivity,
    private val queue: List<ItemTemplateJsonOnline>
) : (List<ItemTemplateJsonOnline>) -> Unit {
    override fun invoke(response: List<ItemTemplateJsonOnline>) {
        // An empty response leaves the current list, placeholders included, untouched.
        if (response.isNotEmpty()) {
            // distinct relies on ItemTemplateJsonOnline.equals; the copy is mutable so removeAll
            // can prune it.
            val datas = response.distinct().toMutableList()
            datas.removeAll(NullNameTempPredicate)
            val items = activity.items
            // With items [A,B,C], a filtered response [A,B] skips the rebuild while [A,D] triggers
            // it. If filtering empties the list, containsAll is true and nothing is rebuilt.
            val rebuilt = !items.containsAll(datas)
            if (rebuilt) {
                items.clear()
                items.addAll(datas)
                val filter =
                    queue.filter { it.lottieComposition != null }
                items.addAll(filter)
            }
            // queued templates without a loaded animation are shown as loading placeholders
            val loadingData =
                queue.filter { itemTemp -> itemTemp.lottieComposition == null }
            // Placeholders are added only alongside a rebuild, so calls that skip the rebuild do
            // not append them again.
            if (rebuilt && loadingData.isNotEmpty()) {
                for (i in 0 until loadingData.size) {
                    items.add(
                        ItemTemplateJsonOnline().apply {
                            isLoading = true
                            name = loadingData[i].name
                            categoryId = loadingData[i].categoryId
                            contentFile = loadingData[i].contentFile
                            categoryName = loadingData[i].categoryName
                            id = loadingData[i].id
                        })
                }
            }
        }
    }
}
