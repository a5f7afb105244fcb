/*
 * Wraps the activity's confirmSelection call as a no-argument function, so it can be handed over
 * as a callback.
 */
package app.library3

import app.library.screen.confirmSelection
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity

public class CheckLibraryAction(val activity : TempLibraryActivity) : Function0<Unit> {
    override fun invoke() {
        activity.confirmSelection()
    }
}
