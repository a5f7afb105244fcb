package template.json

import android.view.ViewGroup
import com.airbnb.lottie.LottieComposition
import ec.b_2

data class ItemTemplateJsonOnline(
    @b_2("id")
    var id: Int = 0,
    @b_2("name")
    var name: String = "",
    @b_2("size")
    val size: String = "",
    @b_2("content_file")
    var contentFile: String? = "",
    @b_2("tag")
    val tag: String = "",
    @b_2("thumbnail_file")
    val thumbnailFile: String? = "",
    @b_2("priority")
    val priority: Int = 0,
    @b_2("category_name")
    var categoryName: String = "",
    @b_2("is_pro")
    val isPro: Boolean = false,
    @b_2("video_file")
    val videoFilePath: String? = "",
    @b_2("video_duration")
    val videoDuration: Float? = 0f,
    @b_2("photo_counter")
    var photoCounter: Int = 0,
    @b_2("category_id")
    var categoryId: Int = 0,
    var lottieComposition: LottieComposition? = null,
    var isPlay: Boolean = false,
    var isNotChangeTab: Boolean = false,
    var isLoading: Boolean = false,
    var viewAds: ViewGroup? = null,
)
