/*
 * Takes the new name and path for the video at a fixed list position and posts an
 * ItemActionRunnable through runOnUiThread. The item update therefore runs on the main thread,
 * whichever thread invokes the callback.
 */
package com.obrinex.videotemplate.screen.my_video

import com.obrinex.videotemplate.screen.lib_music.extenstion.ItemActionRunnable

internal class RenameCallback(private val activity: MyVideoActivity, private val position: Int) :
    (String, String) -> Unit {
    override fun invoke(newName: String, newPath: String) {
        activity.runOnUiThread(
            ItemActionRunnable(activity, position, newName, newPath)
        )
    }
}
