/*
 * Opens EditTemplateActivity with the library's selected photos and template name, plays a slide
 * transition, and finishes the library activity so it leaves the back stack.
 */
package app.library3

import android.content.Intent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity

public class OpenEditTemplateAction(val activity: TempLibraryActivity) : Function0<Unit> {

    override fun invoke() {
        run {
            val context = activity
            val intentConfigurator = EditTemplateIntentConfigurator(activity)
            val intent: Intent = Intent(context, EditTemplateActivity::class.java)
            intentConfigurator(intent)
            context.startActivity(intent, null)
            // Called right after startActivity so that the animations apply to this launch.
            context.overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right)
            context.finish()
        }

    }
}
