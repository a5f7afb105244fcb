/*
 * Describes one online template as Gson reads it, with each JSON key mapped through
 * SerializedName, plus fields a screen sets while showing it. Defaults give empty text, zero or
 * false. The file fields and the duration are nullable, so an explicit JSON null can reach them.
 */
package template.json

import android.view.ViewGroup
import com.airbnb.lottie.LottieComposition
import com.google.gson.annotations.SerializedName

/**
 * isPlay, isNotChangeTab and isLoading have no Transient mark, so Gson maps them too, under their
 * own field names.
 */
data class ItemTemplateJsonOnline(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("size")
    val size: String = "",
    @SerializedName("content_file")
    var contentFile: String? = "",
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("thumbnail_file")
    val thumbnailFile: String? = "",
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("category_name")
    var categoryName: String = "",
    @SerializedName("is_pro")
    val isPro: Boolean = false,
    @SerializedName("video_file")
    val videoFilePath: String? = "",
    @SerializedName("video_duration")
    val videoDuration: Float? = 0f,
    @SerializedName("photo_counter")
    var photoCounter: Int = 0,
    @SerializedName("category_id")
    var categoryId: Int = 0,
    // Screen state, not JSON: transient keeps Gson from mapping the Lottie and view classes.
    @Transient var lottieComposition: LottieComposition? = null,
    var isPlay: Boolean = false,
    var isNotChangeTab: Boolean = false,
    var isLoading: Boolean = false,
    @Transient var viewAds: ViewGroup? = null,
)
