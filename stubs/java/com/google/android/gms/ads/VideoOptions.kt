// Stands in for AdMob's video ad options (play-services-ads, not served here). No video ad plays,
// so the options change nothing.
package com.google.android.gms.ads

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this

        fun build() = VideoOptions()
    }
}
