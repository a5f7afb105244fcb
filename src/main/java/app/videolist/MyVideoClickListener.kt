/*
 * Forwards a tap on a video row or on its share icon to the adapter's matching callback, logging
 * an analytics event before each share.
 */
package app.videolist

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import app.database.AnalyticsEvent

// kind 0 handles a tap on the item, any other value the share button
class MyVideoClickListener(
    private val adapter: MyVideoAdapter,
    private val holder: MyVideoAdapter.ViewHolder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                adapter.itemClickListener?.invoke(holder.adapterPosition)
            }
            else -> {
                AnalyticsLogger.Holder.search()
                    .logEvent2(AnalyticsEvent("MyVideoScr_Share_Clicked", Bundle()))
                // Share reads absoluteAdapterPosition while a row tap reads adapterPosition.
                // Either way the position is taken at click time, and with a null
                // shareClickListener the event is still logged.
                val adapterPosition = holder.absoluteAdapterPosition
                adapter.shareClickListener?.invoke(adapterPosition)
            }
        }
    }
}
