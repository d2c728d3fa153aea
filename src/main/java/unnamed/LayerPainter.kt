package unnamed

/**
 * Width and height are fixed at construction; subclasses only implement draw.
 */
abstract class LayerPainter(
    @JvmField val width: Int,
    @JvmField val height: Int
) {
    /**
     * Draws into the given [canvas].
     */
    abstract fun draw(canvas: android.graphics.Canvas)
}
