/*
 * Intent hook for a settings launch; invoke leaves the Intent unchanged.
 */
package com.obrinex.videotemplate.screen.setting

import android.content.Intent

object SettingLaunchInitializerOne : (Intent) -> Unit {
    override fun invoke(it: Intent) {

    }
}
