/*
 * Lists the photos already picked, each with a close icon that reports the photo's path through
 * onRemoveClick. onCreateViewHolder inflates item_image_selected and builds a LinearSwitchBinding
 * from its two required child views, throwing if either is absent. onBindViewHolder loads the
 * image with Glide and attaches the remove handler.
 */
package app.photo

import android.view.View
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearSwitchBinding
import app.gallery.item.ItemImage
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.widget.SquareRelativeLayout
import androidx.viewbinding.ViewBindings

class SelectedPhotoAdapter(
    private val context: Context, list: List<ItemImage?>
) : FileAdapter<ItemImage?, RecyclerView.ViewHolder>(context, list) {

    /**
     * Receives the path rather than the position, so the owner finds the photo by path; while
     * null, taps do nothing.
     */
    var onRemoveClick : ((String) -> kotlin.Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null entry makes this cast throw.
        val item = list[position] as ItemImage
        val binding = (holder as SelectedViewHolder).binding
        Glide.with(context)
            .load(item.path)
            .into(binding.footer as AppCompatImageView)
        // The lambda captures the item bound now; a recycled holder gets a fresh listener on its
        // next bind.
        binding.header.setOnClickListener {
            onRemoveClick?.invoke(item.path)
        }
    }
    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class SelectedViewHolder(val binding: LinearSwitchBinding) : RecyclerView.ViewHolder(
        binding.container
    )
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.item_image_selected, parent, false)
        // Looks up each child view in turn and reports the first one that is missing
        var missingId = R.id.ic_close
        val icClose = ViewBindings.findChildViewById<View>(rootView, R.id.ic_close) as AppCompatImageView?
        if (icClose != null) {
            missingId = R.id.img_detail_photo
            val imgDetailPhoto = ViewBindings.findChildViewById<View>(rootView, R.id.img_detail_photo) as AppCompatImageView?
            if (imgDetailPhoto != null) {
                val binding = LinearSwitchBinding(
                    rootView as SquareRelativeLayout,
                    icClose,
                    imgDetailPhoto,
                    2
                )
                return SelectedViewHolder(binding)
            }
        }
        /**
         * Thrown when a lookup fails; missingId names the first view that was not found.
         */
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun getItemCount() = list.size
}
