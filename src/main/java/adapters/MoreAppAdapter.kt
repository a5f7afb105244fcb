/*
 * Fills one card per AppModel with a title, a description, a Glide-loaded icon and a button whose
 * label depends on whether the app is installed. Both the card and its button report the holder's
 * adapter position, and the caller looks the AppModel up itself.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.AdsCrossNativeApiBinding
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api_cross.model.apps.AppModel

/**
 * The maker's other apps, one card each (the cross-promotion card); a tap on a card or its button
 * goes to onItemClick with the position.
 */
class MoreAppAdapter(private val activity: Activity, private val list: List<AppModel>) :
    RecyclerView.Adapter<MoreAppAdapter.Holder>() {

    var onItemClick: ((Int) -> Unit)? = null

    class Holder(val binding: AdsCrossNativeApiBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AdsCrossNativeApiBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = list[position]
        with(holder.binding) {
            txtName.text = app.title
            txtDescription.text = app.describes
            // The label is Open when the package manager has a launch intent for app.appPackage,
            // otherwise Install, and it is checked again on every bind.
            btOpenAds.setText(
                if (activity.packageManager.getLaunchIntentForPackage(app.appPackage) != null) R.string.open
                else R.string.install
            )
            // The cross.url property, with trailing slashes removed, is prefixed to the icon path.
            // For example, base x/ and icon /a.png give x/a.png.
            Glide.with(activity).load(System.getProperty("cross.url", "https://crossapi.example").trimEnd('/') + app.icon).into(icApp)
            // The position is read at click time, so it can be RecyclerView.NO_POSITION (-1) for a
            // removed item, and it is passed on unchanged.
            root.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
            btOpenAds.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
        }
    }
}
