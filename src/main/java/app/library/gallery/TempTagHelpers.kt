package app.library.gallery

import android.content.Intent

/** Hands the preview the id of the tapped template, which it opens at. */
fun Intent.putTemplateExtras(fragment: TempTagFragment, position: Int) {
    putExtra("EXTRA_ID_TEMP", fragment.items[position].id)
}

/** A placeholder replaced in place keeps the list's size, so only its row changes. */
fun notifyInserted(fragment: TempTagFragment, index: Int) {
    fragment.adapter?.notifyItemChanged(index)
}
