/*
 * Inflates one row of the user's video list and resolves its nine views: the container, thumbnail,
 * four text fields and the select, more and share icons. Lookups run once, in declaration order,
 * before inflate returns the binding.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_my_video, one row of the user's videos.
 */
class ItemMyVideoBinding(private val rootView: View) : ViewBinding {
    val layout: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout)!!
    val imgThumb: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_thumb)!!
    val txtName: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_name)!!
    val txtDate: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_date)!!
    val txtTime: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_time)!!
    val txtSize: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_size)!!
    val icSelect: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_select)!!
    val icMore: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_more)!!
    val icShare: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_share)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * When parent is non-null and attachToParent is true, LayoutInflater returns the parent
         * rather than the row, so rootView and every lookup above would start from the parent and
         * take the first match of each id; with false, rootView is the row itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemMyVideoBinding(inflater.inflate(R.layout.item_my_video, parent, attachToParent))
    }
}
