package app.ui.action

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

/**
 * One click handler for several screens' views: kind picks what a click on them does, to target
 * where the kind has one.
 */
class ActionClickListener(private val target: Any?, private val kind: Int) : View.OnClickListener {

    constructor(kind: Int) : this(null, kind)

    override fun onClick(v: View) {
        when (kind) {
            // 3: an overlay shown while an ad loads takes the clicks meant for the views below.
            3 -> Unit
            // 4: Settings' language row: the app's own language setting (Android 13+), else the
            // system's.
            4 -> v.context.startActivity(
                if (Build.VERSION.SDK_INT >= 33)
                    Intent(Settings.ACTION_APP_LOCALE_SETTINGS, Uri.fromParts("package", v.context.packageName, null))
                else Intent(Settings.ACTION_LOCALE_SETTINGS)
            )
        }
    }
}
