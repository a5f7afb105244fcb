/*
 * Extension functions that run TempLibraryActivity's photo picker. imageItems holds the current
 * folder's photos, each with an isSelected flag and a pick number. subImageItems holds the slots,
 * with filled slots kept at the front and empty ones having an empty path. countSelected counts
 * filled slots and is the figure every limit check compares with photoCount. Selecting writes into
 * the first empty slot, while deselecting renumbers later picks and calls removeImagePath to close
 * the gap, so numbers, slots and counter text stay in step.
 */
package app.library.screen

import android.os.Bundle
import android.view.View
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.dialog4.RepeatDialog
import app.fragment.DispatchRunnable
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import app.library2.EndAnimRunnable
import base.sharedPreferences
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

//UI
// ---------------------------

fun TempLibraryActivity.removeImagePath(imagePath: String) {
    // Only the first slot with a matching path is cleared, because the loop breaks after handling
    // it; with no match nothing changes.
    for (selectedItem in subImageItems) {
        if (selectedItem.path == imagePath) {
            val index = subImageItems.indexOf(selectedItem)
            binding.rclSubImage.scrollToPosition(index)

            //Updating and shifting items
            for (i in (index until subImageItems.size)) { //Updating
                // Each slot from the removed one onward takes its right neighbour, and the tail
                // becomes empty: slots [A, B, C, empty] lose B to become [A, C, empty, empty].
                subImageItems[i] =
                    if (i + 1 < subImageItems.size && subImageItems[i + 1].path.isNotEmpty()) {
                        subImageItems[i + 1] //Shifting
                    } else {
                        ItemImage(
                            "",
                            "",
                            i + 1
                        ) //Shifting + default (empty image)
                    }

                subImageAdapter?.notifyItemChanged(i) //Notify UI change
            }

            break
        }
    }
}

/**
 * Counts slots with a non-empty path, so with no slots or only empty ones it returns 0.
 */
fun TempLibraryActivity.countSelected(): Int {
    var count = 0

    for (i in subImageItems) {
        if (i.path.isNotEmpty()) {
            count++
        }
    }

    return count
}
fun TempLibraryActivity.showFolderContents(listFolder: MutableList<ItemFolderGallery>){
    // Only the first folder's photos are loaded, and only if that folder has at least one photo;
    // otherwise the empty-images layout is shown.
    if (listFolder.isNotEmpty() && !listFolder[0].listPhoto.isNullOrEmpty()){
        templateItems.addAll(listFolder)
        binding.layoutEmptyImages.visibility = View.GONE
        binding.layoutFolder.isClickable = true
        imageItems.addAll(listFolder[0].listPhoto!!)
        // Restores marks for photos already in a slot: a match gets isSelected and a number equal
        // to its slot index plus one, so the photo in slot 0 shows 1.
        for (i in subImageItems){
            for (j in imageItems){
                if (i.path.isNotEmpty() && j.path == i.path){
                    j.isSelected = true
                    j.number = subImageItems.indexOf(i) + 1
                    break
                }
            }
        }
        imageAdapter?.notifyDataSetChanged()
        templateAdapter?.notifyDataSetChanged()
    } else {
        binding.layoutEmptyImages.visibility = View.VISIBLE
    }
    binding.layoutLoading.visibility = View.GONE
}
// Actions
// ---------------------------

fun TempLibraryActivity.confirmSelection() {
    // Compares filled slots with photoCount. Too many shows the limit toast, and an exact match
    // opens the editor. Fewer opens the repeat dialog only when some slot is filled and
    // is_allow_repeat_image is true.
    if (countSelected() > photoCount) {
        toast(getString(R.string.limited) + " " + photoCount + " " + getString(R.string.images))
    } else if (countSelected() == photoCount) {
        launchEditTemplate()
    } else if (subImageItems.any { it.path.isNotEmpty() } &&
        sharedPreferences!!.getBoolean("is_allow_repeat_image", false)
    ) {
        // Show repeat image dialog
        repeatDialog = RepeatDialog(this).apply {
            onConfirm = NoOpAction
            // Cancelling proceeds to the editor with the partial pick, while confirming does
            // nothing.
            onCancel = { launchEditTemplate() }
        }
        if (!isFinishing) repeatDialog?.show()
    } else {
        toast(getString(R.string.please_choose) + " " + photoCount + " " + getString(R.string.photos) + "!")
    }
}

/**
 * rclFolder's visibility picks the direction; both directions animate translationY over 300 ms and
 * hand endAnim to the end action.
 */
fun TempLibraryActivity.toggleFolderPanel(endAnim : () -> Unit) {
    if (binding.rclFolder.visibility == View.VISIBLE) {
        // Collapse the folder recycler view
        binding.overBackground.visibility = View.GONE
        binding.icMore.setImageResource(R.drawable.ic_more_down)

        // Slides the panel up by its own height, out of its resting place.
        binding.rclFolder.animate().translationY(-binding.rclFolder.height.toFloat())
            .withEndAction(DispatchRunnable( 3, this, endAnim))
            .setDuration(300).start()

    } else {
        // Expand the folder recycler view
        binding.overBackground.visibility = View.VISIBLE
        binding.icMore.setImageResource(R.drawable.ic_more_up)

        // A translationY of 0 means the panel sits at rest, so it is first lifted by its height to
        // slide down into view.
        if (binding.rclFolder.translationY == 0f) {
            binding.rclFolder.translationY = -binding.rclFolder.height.toFloat()
        }

        binding.rclFolder.visibility = View.VISIBLE

        binding.rclFolder.animate()
            .translationY(0f)
            .withEndAction(EndAnimRunnable(endAnim, 1))
            .setDuration(300).start()
    }
}

fun TempLibraryActivity.toggleImageSelection(position: Int) {
    // Taps do nothing until firstLoad is true.
    if (firstLoad) {
        if (!imageItems[position].isSelected) {
            // Selecting image
            val newCount = countSelected() + 1

            if (newCount <= photoCount) {
                imageItems[position].isSelected = true
                selectionLocked = true
                // The slot is not written yet, so countSelected() + 1 equals newCount: with two
                // filled slots, this pick is numbered 3.
                imageItems[position].number = countSelected() + 1
                binding.txtNumber.text = "$newCount/$photoCount"
                imageAdapter?.notifyItemChanged(position)

                // Add to chosen list
                val item = imageItems[position]
                // Still before the write, countSelected() is the index of the first empty slot, 2
                // in that example, because filled slots sit at the front.
                val index = countSelected()
                subImageItems[index] = item
                subImageAdapter?.notifyItemChanged(index)

                if (subImageItems.size > 0) {
                    binding.rclSubImage.scrollToPosition(index)
                }
            } else {
                // Going past photoCount logs an analytics event before the limit toast.
                AnalyticsLogger.Holder.search().logEvent2(
                    AnalyticsEvent(
                        "Fullimage_Toast2_Show",
                        Bundle()
                    )
                )
                toast(getString(R.string.limited) + " " + photoCount + " " + getString(R.string.images))
            }
        } else {
            // Deselecting image
            imageItems[position].isSelected = false
            selectionLocked = false

            // Later picks move down one number: deselecting pick 2 of picks 1, 2 and 3 turns 3
            // into 2.
            for (item in imageItems) {
                if (item.number > imageItems[position].number) {
                    item.number--
                    imageAdapter?.notifyItemChanged(imageItems.indexOf(item))
                }
            }

            if (imageItems[position].path.isNotEmpty()) {
                removeImagePath(imageItems[position].path)
            }

            binding.txtNumber.text = "${countSelected()}/$photoCount"
            // The number is reset only after the renumbering loop, which compared against it.
            imageItems[position].number = 0
            imageAdapter?.notifyItemChanged(position)
        }
    }
}

/**
 * The trash icon: every pick is unmarked and every slot emptied.
 */
fun TempLibraryActivity.resetSelection() {
    for (folder in templateItems) {
        for (item in folder.listPhoto) {
            item.isSelected = false
            item.number = 0
        }
    }
    // Every slot is replaced by an empty one, so the list keeps its size.
    for (i in subImageItems.indices) {
        subImageItems[i] = ItemImage("", "", i + 1)
    }
    selectionLocked = false
    binding.txtNumber.text = "0/$photoCount"
    imageAdapter?.notifyDataSetChanged()
    subImageAdapter?.notifyDataSetChanged()
}
