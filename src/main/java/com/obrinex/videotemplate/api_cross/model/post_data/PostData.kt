package com.obrinex.videotemplate.api_cross.model.post_data

import ec.b_2

/**
 * Only appPackageFrom is var; the other three are fixed at construction.
 */
data class PostData
(
        @b_2("app_package_from") var appPackageFrom: String = "",

        @b_2("action") val action: String = "",

        @b_2("id_ad") val idAdFrom: String = "",

        @b_2("app_package_to") val appPackageTo: String = ""
)
