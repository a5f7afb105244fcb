/*
 * Wraps one AdsModel under the JSON key data, defaulting to an empty instance.
 */
package com.obrinex.videotemplate.api_cross.model.ads

import com.google.gson.annotations.SerializedName

data class DataAds(
    @SerializedName("data")
    var items: AdsModel = AdsModel()
)
