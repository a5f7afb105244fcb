/*
 * A Lottie load callback for one visible gallery item in a batch. It stores the composition and
 * counter on that item and bumps a counter shared by the batch's callbacks. When the last one
 * arrives, it posts FolderListUpdateTask to the UI thread.
 */
package app.library.gallery

import com.airbnb.lottie.LottieComposition
import kotlin.jvm.internal.Ref
import template.json.ItemTemplateJsonOnline

class AnimationLoadCallback(
        private val loadedItemsCounter: Ref.IntRef,
        private val visibleItem: ItemTemplateJsonOnline,
        private val visibleCount: Int,
        private val fragment: TempTagFragment,
        private val append: Boolean,
        private val listDown: ArrayList<ItemTemplateJsonOnline>,
        private val listVisible2: ArrayList<ItemTemplateJsonOnline>,
        private val listSub: ArrayList<ItemTemplateJsonOnline>,
        private val position: Int
    ) : Function2<LottieComposition?, Int, Unit> {
        override fun invoke(composition: LottieComposition?, counter : Int) {
            // The shared IntRef counts finished loads. With visibleCount 3, only the third call
            // passes the check below, and since the check tests equality, later calls do not post
            // again.
            val loadedCount = ++loadedItemsCounter.element
            visibleItem.apply {
                lottieComposition = composition
                this.photoCounter = counter
            }
            // Once every visible item is loaded, update the list on the UI thread
            if (loadedCount == visibleCount) {
                // If the fragment has no activity, the update is skipped.
                fragment.activity?.runOnUiThread(FolderListUpdateTask(append, fragment, listDown, listVisible2, listSub, position))
            }
        }
    }
