package com.obrinex.videotemplate.api_cross.view_cross

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.obrinex.videotemplate.api_cross.model.apps.AppModel

/**
 * The cross-promotion server's banner: its native ad in the compact form.
 */
@SuppressLint("ViewConstructor")
class ViewCrossBannerApi(
    activity: AppCompatActivity,
    namePlaceCross: String,
    appModel: AppModel,
    idCross: String
) : ViewCrossNativeAPI(activity, namePlaceCross, appModel, idCross, true)
