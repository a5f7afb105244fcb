/*
 * Fills the renderer's imageStyles with one transition per image item, chosen by the type of the
 * selected transition. Type -1 cycles through the image source's randomTransitions and type 14
 * through its shuffledTransitions, filling an empty list with generated random entries first. Any
 * other type repeats the selected transition for every item. imageStyles is cleared first, so each
 * call replaces the previous assignment instead of appending to it.
 */
package app.effect.frames

import app.transition.ItemTransition

class TransitionSelectionContinuation(selectedTransition:ItemTransition, transitionInfo: SlideshowRenderer) {
    private val transitionInfo = transitionInfo
    private val selectedTransition: ItemTransition = selectedTransition

    fun selectTransitions() {
        when (selectedTransition.type) {
            -1 -> {

                transitionInfo.imageStyles.clear()

                // numTransitions stays null when imageSource is null, and the !! in the loop then
                // throws unless imageItems is empty.
                var numTransitions: Int? = null
                var transitionSource = transitionInfo.imageSource
                if (transitionSource != null){
                    var selected: ArrayList<ItemTransition> = transitionSource.randomTransitions
                    if (selected?.size == 0){
                        // The fill appends to the source's own list, so later calls reuse the same
                        // generated sequence instead of making a new one.
                        TransitionSet.fillRandomTransitions(selected)
                    }
                    numTransitions = selected.size
                }

                // Both branches pick entry i modulo the list size, wrapping around; e.g. with 59
                // entries, item 60 gets entry 1.
                for (i in 0 until (transitionInfo.imageItems.size)){
                    if (i < numTransitions!!){
                        transitionInfo.imageStyles.add(transitionSource!!.randomTransitions[i])
                    }
                    else {
                        transitionInfo.imageStyles.add(transitionSource!!.randomTransitions[i % numTransitions])
                    }
                }
            }

            14 -> {

                transitionInfo.imageStyles.clear()

                var numTransitions: Int? = null
                var transitionSource = transitionInfo.imageSource
                if (transitionSource != null){
                    var selected: ArrayList<ItemTransition> = transitionSource.shuffledTransitions
                    if (selected?.size == 0){
                        TransitionSet.fillRandomTransitions(selected)
                    }
                    numTransitions = selected.size
                }

                for (i in 0 until (transitionInfo.imageItems.size)){
                    if (i < numTransitions!!){
                        transitionInfo.imageStyles.add(transitionSource!!.shuffledTransitions[i])
                    }
                    else {
                        transitionInfo.imageStyles.add(transitionSource!!.shuffledTransitions[i % numTransitions])
                    }
                }
            }
            else -> {
                transitionInfo.imageStyles.clear()
                for (i in transitionInfo.imageItems){
                    transitionInfo.imageStyles.add(selectedTransition)
                }
            }
         }
        }


}
