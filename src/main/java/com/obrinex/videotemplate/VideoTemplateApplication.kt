/*
 * Declares the app's Application subclass, adding nothing beyond the platform default.
 */
package com.obrinex.videotemplate

import android.app.Application

class VideoTemplateApplication : Application()
