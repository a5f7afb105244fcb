/*
 * Shows DialogLicence over a bare Activity with the licence set through setContent before show,
 * checks txt_content displays it, then presses btn_copy and expects that same text as the
 * clipboard's first item and the dialog dismissed.
 */
package com.obrinex.videotemplate.screen.lib_music.dialog

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogLicenceTest {

    @Test
    fun copyPutsTheTrackLicenceOnTheClipboard() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val licence = "Track by A. Composer, CC BY 4.0"
        val dialog = DialogLicence(activity, R.style.StyleDialog)
        dialog.setContent(licence)
        dialog.show()
        assertEquals(licence, dialog.findViewById<TextView>(R.id.txt_content)!!.text.toString())

        // The copy button both fills the clipboard and closes the dialog, checked below.
        dialog.findViewById<View>(R.id.btn_copy)!!.performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(licence, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(dialog.isShowing)
    }
}
