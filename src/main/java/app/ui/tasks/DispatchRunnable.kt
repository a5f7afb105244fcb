/*
 * Runs one deferred UI action chosen by type, casting target and argument to what that branch
 * needs: type 2 moves an edit screen seek bar with an animator, type 3 sets up a template's Lottie
 * preview, and type 4 filters templates for a tag fragment and appends the next batch. Mismatched
 * objects make the casts throw; other types do nothing.
 */
package app.ui.tasks

import android.animation.ValueAnimator

import com.airbnb.lottie.LottieAnimationView
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

import app.binding.EditTemplateBinding
import app.binding.GalleryBinding
import app.binding.TemplateItemBinding
import app.library.gallery.GalleryRefreshTask
import app.library.gallery.TempTagFragment
import app.ui.template.PlayAnimationListener
import template.json.ItemTemplateJsonOnline

class DispatchRunnable(
  val type: Int,
  val target: Any,
  val argument: Any,
) : Runnable {
  // Each type runs a different deferred action on target, using argument
  override fun run() {
    when (type) {
      2 -> {
        target as EditTemplateActivity
        argument as ValueAnimator
        val binding =
          target.binding as EditTemplateBinding
        // animatedFraction runs from 0 to 1 and is scaled by 1,000, so a fraction of 0.25 sets
        // progress 250.
        binding.seekBar.setProgress((1_000f * argument.animatedFraction).toInt())
      }

      3 -> {
        target as TemplateItemBinding
        argument as ItemTemplateJsonOnline
        val animationView: LottieAnimationView = target.animationView
        animationView.cancelAnimation()
        animationView.clearAnimation()
        animationView.setCacheComposition(true)
        animationView.enableMergePathsForKitKatAndAbove(true)
        if (argument.lottieComposition != null)
          animationView.setComposition(argument.lottieComposition!!)
        // A repeat count of -1 is Lottie's infinite repeat.
        animationView.setRepeatCount(-1)
        animationView.setSpeed(2.0f)
        val playAnimationListener =
          PlayAnimationListener(
            binding = target,
            templateJson = argument
          )

        animationView.addLottieOnCompositionLoadedListener(playAnimationListener)
        if (!argument.isPlay) {
          animationView.pauseAnimation()
        }
      }

      4 -> {
        target as TempTagFragment
        argument as List<ItemTemplateJsonOnline>
        // A null tempId maps to -1, so null or any non-positive id applies no category filter; the
        // name check ignores case.
        val categoryId = target.tempId
        // Test templates are skipped; with a category set, only its templates are kept
        val list = if ((categoryId ?: -1) > 0)
          argument.filter {
            it.categoryId == categoryId && !it.name.contains("test", true)
          }
        else
          argument.filter {
            !it.name.contains("test", true)
          }
        val removedItems: MutableList<ItemTemplateJsonOnline> = target.removedItems
        val items: MutableList<ItemTemplateJsonOnline> = target.items
        // Work happens only when the filtered list is not already wholly in removedItems nor
        // wholly in items, so repeating the same list does nothing.
        if (!removedItems.containsAll(list)) {
          if (!items.containsAll(list)) {
            removedItems.addAll(list)
            if (removedItems.size > 1) {
              removedItems[0].isPlay = true
              removedItems[1].isPlay = true
            } else if (removedItems.isNotEmpty())
              removedItems[0].isPlay = true
            val size = items.size
            if (items.size < 10) {
              // Equals 10 - n % 10, which for n below 10 is 10 - n: with 3 items up to 7 templates
              // are taken, capped at the list size.
              val i4 =
                10 - (items.size % 10 + 1) + 1
              val mutableList = ArrayList(
                list.subList(
                  0,
                  if (i4 > list.size) list.size else i4
                )
              )
              items.addAll(
                mutableList.filter { it.lottieComposition != null }
              )
              val mutableList2 =
                mutableList.filter { it.lottieComposition == null }

              // If the whole batch had compositions, ads are inserted over the new range, the
              // batch leaves removedItems, a placeholder follows if any remain, and the refresh
              // from the old count runs on the UI thread.
              if (mutableList2.isEmpty()) {
                target.insertAds(size, items.size)
                removedItems.removeAll(mutableList)
                if (removedItems.isNotEmpty())
                  target.addPlaceholder()
                target.activity?.runOnUiThread(GalleryRefreshTask(target, size, 0))
              } else {
                target.loadNativeAds(
                  ArrayList(mutableList2),
                  mutableList,
                  ArrayList(),
                  size,
                  true
                )
              }
            } else {
              // With ten or more items only the adapter refreshes and the loading layout is
              // hidden, 8 being View.GONE.
              target.adapter?.notifyDataSetChanged()
              (target.binding as GalleryBinding).layoutLoading.visibility = 8
            }
          }
        }
      }
    }
  }
}
