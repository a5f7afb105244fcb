package imaging

/**
 * Settings for drawing a picture: the source's size, the padding around it and the quality.
 */
class ImageSettings {
    var sourceWidth = 0
    var sourceHeight = 0
    var padding = 0
    var quality = 0
}
