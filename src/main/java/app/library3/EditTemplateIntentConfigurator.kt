/*
 * Fills the given Intent in place with the activity's selected photo paths and template name under
 * fixed extra keys, then adds FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.library3

import android.content.Intent
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity

public class EditTemplateIntentConfigurator(val activity: TempLibraryActivity) :
    Function1<Intent, Unit> {

        override fun invoke(p: Intent) {

            p.putStringArrayListExtra(
                "EXTRA_LIST_IMAGE",
                activity.selectedPhotoPaths
            )
            p.putExtra("EXTRA_NAME_TEMP", activity.templateName)
            p.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
}
