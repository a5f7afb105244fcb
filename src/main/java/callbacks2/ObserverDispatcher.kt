/*
 * Passes each value from a LiveData observation on to a function. Kinds 2, 3 and 4 route it
 * through one of the three music fragments' invokeObserver helpers, and every other kind calls the
 * function directly.
 */
package callbacks2

import androidx.lifecycle.Observer
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicLocal
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicOnline
import com.obrinex.videotemplate.screen.lib_music.fragment_tag.FragmentMusicOnlineTag

/**
 * Forwards observed values to [function]; kinds 2 to 4 go through the
 * music fragments' own handlers.
 */
class ObserverDispatcher(
    @JvmField val function: (Any?) -> Unit,
    @JvmField val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // The kind is fixed when the object is built, so each instance always takes the same
        // branch.
        when (kind) {
            2 -> FragmentMusicLocal.invokeObserver(function, value)
            3 -> FragmentMusicOnline.invokeObserver(function, value)
            4 -> FragmentMusicOnlineTag.invokeObserver(function, value)
            else -> function(value)
        }
    }
}
