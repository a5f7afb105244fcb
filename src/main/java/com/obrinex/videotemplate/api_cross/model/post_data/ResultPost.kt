/*
 * Gson target for a post reply; success stays false when the JSON omits it.
 */
package com.obrinex.videotemplate.api_cross.model.post_data

import com.google.gson.annotations.SerializedName

data class ResultPost
(
        @SerializedName("success") val success: Boolean = false
)
