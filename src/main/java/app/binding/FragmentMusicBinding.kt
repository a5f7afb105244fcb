/*
 * Inflates the music tab and resolves four views: the row container, the thumbnail, the track name
 * and its size text. The lookups run once in the constructor, and a missing id stops it with
 * NullPointerException.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of fragment_music, the music tab.
 */
class FragmentMusicBinding(private val rootView: View) : ViewBinding {
    val constraintMusic: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.constraint_music)!!
    val musicThumb: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.music_thumb)!!
    val name: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.name)!!
    val sizeMusic: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.size_music)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent, so the returned root is detached and must be placed by the
         * caller.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FragmentMusicBinding(inflater.inflate(R.layout.fragment_music, null, false))
    }
}
