/*
 * Looks up a song row's container, picture, name and duration once, so rebinding the row needs no
 * new lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_music_local, one row of the device's songs.
 */
class ItemMusicLocalBinding(private val rootView: View) : ViewBinding {
    val layout: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout)!!
    val resId: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.res_id)!!
    val txtName: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_name)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Takes the parent so the row's layout_ attributes resolve against it; passing false
         * leaves attaching to the caller, as RecyclerView rows require.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemMusicLocalBinding(inflater.inflate(R.layout.item_music_local, parent, attachToParent))
    }
}
