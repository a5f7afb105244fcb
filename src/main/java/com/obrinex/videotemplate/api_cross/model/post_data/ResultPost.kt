package com.obrinex.videotemplate.api_cross.model.post_data

import ec.b_2

/**
 * A ResultPost built without arguments has success set to false.
 */
data class ResultPost
(
        @b_2("success") val success: Boolean = false
)
