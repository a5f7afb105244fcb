/*
 * Inflates one page of the template preview and finds its Lottie preview, thumbnail, loading
 * layout with its bar and message, the name, photo count and length texts, and the use button. All
 * nine lookups run in the constructor, in declaration order, and a missing id ends it with
 * NullPointerException.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_preview_template, one page of the template preview.
 */
class PreviewTemplateBinding2(private val rootView: View) : ViewBinding {
    /**
     * preview and imgThumb are separate views, so each can be shown or hidden on its own.
     */
    val preview: LottieAnimationView = rootView.findViewById<LottieAnimationView>(R.id.preview)!!
    val imgThumb: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_thumb)!!
    val layoutLoading: View = rootView.findViewById<View>(R.id.layout_loading)!!
    val prLoading: ProgressBar = rootView.findViewById<ProgressBar>(R.id.pr_loading)!!
    val txtContentLoading: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_content_loading)!!
    val tempName: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.temp_name)!!
    val numberPhoto: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.number_photo)!!
    val length: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.length)!!
    val btnUse: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.btn_use)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true and a parent given, inflate returns the parent, so rootView and
         * the lookups would start from it and take the first match of each id.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PreviewTemplateBinding2(inflater.inflate(R.layout.item_preview_template, parent, attachToParent))
    }
}
