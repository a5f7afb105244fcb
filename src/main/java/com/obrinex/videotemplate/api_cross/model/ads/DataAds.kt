package com.obrinex.videotemplate.api_cross.model.ads

import ec.b_2

/**
 * items holds one AdsModel, not a list; it defaults to an empty one.
 */
data class DataAds(
    @b_2("data")
    var items: AdsModel = AdsModel()
)
