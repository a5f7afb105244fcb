/*
 * Fetches the template list through the view model's remote data and shuffles it. It has the view
 * model prepare at most ten templates, then posts the result to the view model's templates
 * LiveData. The post happens inside the completion callback that prepareTemplates receives.
 */
package app.belvavik

import android.content.Context
import app.billing.VideoFileUtils
import template.json.ItemTemplateJsonOnline

class LoadTemplateJsonCoroutine(
    private val viewModel: TempOnlineViewModel,
    private val context: Context,
    private val repository: VideoFileUtils
) {

    suspend fun load() {
        viewModel.remoteData.loadTemplateJson { toList ->
            val shuffledTemplates = toList.toMutableList()
            // Shuffling a copy leaves the list from loadTemplateJson in its received order.
            java.util.Collections.shuffle(shuffledTemplates)
            val finalTemplates = shuffledTemplates.toMutableList()
            val templateCount = finalTemplates.size

            // Only the first ten templates are prepared; the rest are appended unchanged.
            if (templateCount >= 10) {
                // subList is a view backed by finalTemplates, so the same template objects are
                // handed to prepareTemplates; for example, 14 templates gives 10 prepared.
                val firstTenTemplates = finalTemplates.subList(0, 10)
                viewModel.prepareTemplates(firstTenTemplates, context, repository) {
                    val updatedTemplates = ArrayList<ItemTemplateJsonOnline>()
                    updatedTemplates.addAll(it)
                    // drop(10) returns a new list of the rest, so 14 templates posts the 10 passed
                    // back by prepareTemplates followed by the 4 untouched ones.
                    updatedTemplates.addAll(finalTemplates.drop(10))

                    viewModel.templates.postValue(updatedTemplates)
                }
            } else {
                viewModel.prepareTemplates(finalTemplates, context, repository) {
                    // Posts finalTemplates itself and ignores the list given to the callback.
                    viewModel.templates.postValue(finalTemplates)
                }
            }
        }
    }
}
