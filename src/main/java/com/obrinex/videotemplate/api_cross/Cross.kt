/*
 * Holds three string keys, each equal to its own name.
 */
package com.obrinex.videotemplate.api_cross

object Cross {

    const val LIST_MORE_APP = "LIST_MORE_APP"
    const val CLICK = "CLICK"
    const val SHOW = "SHOW"

}
