/*
 * Dispatches clicks on the edit-template screen by action code. 0 goes back, 1 shows the export
 * area and swaps layouts, 2 toggles the folder picker, and any other value starts the preview.
 */
package app.edittemplate

import android.view.View
import app.editor.anim.toggleObraVio
import app.editor.anim.toggleTemplateLayout
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

// action selects which button of the edit screen this listener serves
class EditClickListener(val binding : EditTemplateActivity, val action : Int) : View.OnClickListener {
    override fun onClick(view: View?) {

        when(action){
            0 -> binding.onBackPressed()
            1 -> {
                binding.binding.rlExport.visibility = View.VISIBLE
                binding.binding.llLoadingPreview.visibility = View.GONE
                // The folder list is closed only while it is visible, before the template layout
                // toggles.
                if (binding.binding.layoutObraVio.rclFolder.visibility == View.VISIBLE)
                    toggleObraVio(binding, EditTemplateActivity.ObraVioBeforeExportCallback)
                toggleTemplateLayout(binding)
            }
            2 -> {
                toggleObraVio(binding, EditTemplateActivity.ObraVioToggleCallback)
            }
            else -> {
                binding.startPreview()
            }
        }
    }


}
