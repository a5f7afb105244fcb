/*
 * Runs on the UI thread to add a loaded batch to the fragment's items and fill the placeholder. It
 * then prunes removedItems, calls insertAds with the new size, and posts GalleryRefreshTask type 1
 * to announce the insertion.
 */
package app.library.gallery

import template.json.ItemTemplateJsonOnline

class FolderListUpdateTask(
        private val append : Boolean,
        private val fragment: TempTagFragment,
        private val listDown: MutableList<ItemTemplateJsonOnline>,
        private val listVisible: MutableList<ItemTemplateJsonOnline>,
        private val listSub: MutableList<ItemTemplateJsonOnline>,
        private val position: Int
    ) : Runnable {
        override fun run() {
                val list = fragment.items
                if (append){
                    list.addAll(listDown)
                } else if (listVisible.isNotEmpty()){
                    // Without append, one item fills the placeholder: the first visible item if
                    // any, otherwise the first of listDown, which is then dropped so it is not
                    // added twice.
                    TempTagFragment.replacePlaceholder(fragment, listVisible[0])
                    list.addAll(listDown)
                } else {
                    TempTagFragment.replacePlaceholder(fragment, listDown[0])
                    list.addAll(listDown.drop(1))
                }
                fragment.removedItems.removeAll(listSub)
                fragment.insertAds(position, list.size)
                if (fragment.removedItems.isNotEmpty()){
                    fragment.addPlaceholder()
                }
                fragment.binding.rcl.post(GalleryRefreshTask(fragment, position, 1))
        }
    }
