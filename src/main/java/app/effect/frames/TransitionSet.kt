/*
 * Holds three transition lists: randomTransitions and shuffledTransitions start empty and can be
 * filled through fillRandomTransitions. list returns noneTransitions itself, so a caller that
 * modifies the result changes the stored list.
 */
package app.effect.frames

import app.transition.ItemTransition

// Lists of transitions that are cycled through; the NONE pair is created on first access
class TransitionSet {

    val randomTransitions = ArrayList<ItemTransition>()
    val noneTransitions = ArrayList<ItemTransition>()
    val shuffledTransitions = ArrayList<ItemTransition>()
    val list: ArrayList<ItemTransition>
        get() {
            if (noneTransitions.size == 0) {
                val transition1 = ItemTransition("NONE", 0)
                noneTransitions.add(transition1)
                val transition2 = ItemTransition("NONE", 0)
                noneTransitions.add(transition2)
            }
            return noneTransitions
        }

    companion object {
        fun fillRandomTransitions(transitions: ArrayList<ItemTransition>) {

            // Appends 59 entries without clearing, each with a style drawn uniformly from 1 to 18;
            // for the first entry a drawn 1 becomes 8, so 8 is twice as likely there.
            for (i in 1..59) {
                var style = (1..18).random()

                // The first transition never gets style 1
                if ((i ==1 && style == 1)){
                    style = 8
                }

                val transition = ItemTransition("RANDOM",style)

                transitions.add(transition)
            }
        }
    }
}
