/*
 * Intent hook for launching the library screen; invoke leaves the Intent unchanged.
 */
package com.obrinex.videotemplate.screen.my_video

import android.content.Intent

object LibraryLaunchInitializer : (Intent) -> Unit {
    override fun invoke(it: Intent) {

    }
}
