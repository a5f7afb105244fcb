package app.dialog

/**
 * Hides the quality dialog's pro badges. The installation-refresh kind that the decompiled class
 * also held (Firebase's own code) is cut.
 */
class DelayedTask : Runnable {
    private val mode: Int
    private val target: Any
    private val flag: Boolean

    constructor(hideProIcons: Boolean, dialog: QualityDialog) {
        mode = 0
        flag = hideProIcons
        target = dialog
    }

    override fun run() {
        when (mode) {
            0 -> {
                val dialog = target as QualityDialog
                // When the flag is false, the badges are left as they are.
                if (flag) {
                    dialog.binding.img1080.visibility = 8
                    dialog.binding.img2k.visibility = 8
                    dialog.binding.img50fps.visibility = 8
                    dialog.binding.img60fps.visibility = 8
                }
            }
        }
    }
}
