package app.model

/**
 * One photo of the slideshow and the seconds it is shown.
 */
class ImageItem(var path: String = "", var duration: Float = 0f)
