/*
 * Observes values and routes each one by its fixed kind code. Kinds 4 and 5 hand both the action
 * and the value to static handlers on FragmentMusicLocal and FragmentMusicOnlineTag. Every other
 * kind, including unknown codes, calls the action directly with the value.
 */
package app.edit.callbacks

import androidx.lifecycle.Observer
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicLocal
import com.obrinex.videotemplate.screen.lib_music.fragment_tag.FragmentMusicOnlineTag

class RoutedCallback(
    val action: (Any?) -> Unit,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {

        when (kind) {

            0 -> {
                action(value)
            }

            1 -> {
                action(value)
            }

            2 -> {
                action(value)
            }

            3 -> {
                action(value)
            }

            4 -> {
                FragmentMusicLocal.forwardSelectMusicCallback(action, value)
            }

            5 -> {
                FragmentMusicOnlineTag.onMusicListChanged(action, value)
            }

            6 -> {
                action(value)
            }

            else -> {
                action(value)
            }
        }
    }
}
