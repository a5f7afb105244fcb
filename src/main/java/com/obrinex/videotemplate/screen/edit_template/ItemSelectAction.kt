/*
 * Selects the folder at one position in EditTemplateActivity's folder list when invoked. If that
 * folder is not yet selected, it shows the folder's name, replaces the shared allImages list with
 * its photos, clears any other selected folder and refreshes the affected rows. Invoking it on the
 * folder that is already selected changes nothing.
 */
package com.obrinex.videotemplate.screen.edit_template

import app.binding.EditTemplateBinding

class ItemSelectAction(val activity: EditTemplateActivity,val position:Int) : Function0<Unit>{
    override fun invoke() {
        val folders=activity.folders
        if(!folders.get(position).isSelected){
            (activity.binding as EditTemplateBinding).layoutObraVio.txtFolderName.text=folders.get(position).nameFolder
            val allImages=activity.allImages
            allImages.clear()
            allImages.addAll(folders.get(position).listPhoto)
            // Clears every earlier selection, not just one, and redraws only those rows.
            val it = folders.iterator()
            while (it.hasNext()) {
                val folder=it.next()
                if (folder.isSelected){
                    folder.isSelected=false
                    val folderAdapter=activity.folderAdapter
                    folderAdapter?.notifyItemChanged(folders.indexOf(folder))
                }
            }
            folders.get(position).isSelected=true
            val folderAdapter=activity.folderAdapter
            folderAdapter?.notifyItemChanged(position)
            val libraryAdapter=activity.libraryAdapter
            libraryAdapter?.notifyDataSetChanged()
        }
    }
}
