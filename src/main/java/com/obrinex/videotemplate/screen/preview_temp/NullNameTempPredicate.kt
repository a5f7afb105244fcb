/*
 * Matches templates whose lottieComposition is null; TempListUpdater passes it to removeAll to
 * drop templates with no loaded animation.
 */
package com.obrinex.videotemplate.screen.preview_temp

import template.json.ItemTemplateJsonOnline

internal object NullNameTempPredicate : (ItemTemplateJsonOnline) -> Boolean {
    override fun invoke(it: ItemTemplateJsonOnline) = it.lottieComposition == null
}
