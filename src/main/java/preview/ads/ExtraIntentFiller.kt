/*
 * Adds the current template's name and photo count, read from the activity's items at
 * templateIndex, to an outgoing intent as extras.
 */
package preview.ads

import android.content.Intent
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class ExtraIntentFiller(private val activity: PreviewTemplateActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("EXTRA_NAME_TEMP", activity.items[activity.templateIndex]!!.name)
        intent.putExtra("EXTRA_NUMBER_PHOTO_TEMP", activity.items[activity.templateIndex]!!.photoCounter)
    }
}
