/*
 * Draws a filled background first and the node's content on top of it. The exact rectangle shape
 * takes a shortcut that fills the whole draw area with the color and/or brush. Every other shape
 * builds an outline and fills it in one of three ways: as a rectangle, as a rounded rectangle or
 * as a generic path. That outline is stored in lastOutline, and the size it was built for in
 * lastSize, so a later draw can reuse it when the size still matches.
 */
package unnamed

/**
 * Draws a background with [color] and/or [brush] inside [shape], then draws the content.
 */
class Background(
    color: BoxedColor? = null,
    brush: ConcreteBrush? = null,
    shape: OutlineShape,
    inspectorInfo: InspectorInfoBlock
) : InspectableElement(inspectorInfo), DrawingModifier {
    /**
     * Size of the area the cached outline was built for. It stays null until the first
     * non-rectangle draw, and the rectangle shortcut never sets it.
     */
    @JvmField
    var lastSize: BoxedSize? = null
    /**
     * Assigned just before lastSize is, so it is non-null whenever lastSize is; that is what makes
     * the !! read below hold.
     */
    @JvmField
    var lastOutline: ShapeOutline? = null
    @JvmField
    val color: BoxedColor? = color
    @JvmField
    val brush: PaintBrush? = brush
    /**
     * Fixed at 1.0 and passed to every brush draw. It also takes part in equals, hashCode and
     * toString.
     */
    @JvmField
    val alpha: Float
        = 1.0F
    @JvmField
    val shape: OutlineShape = shape

    override fun draw(scope: ContentDrawingScope) {
        val drawingScope = scope.canvasScope
        // Identity check: only this exact instance takes the shortcut without an outline. A
        // different but equal rectangle shape goes through outline creation and caching.
        if (shape === BasicShapes.rectangle) {
            if (color != null) {
                DrawingScope.drawRectWithDefaults(scope, color.value, 0L, 0.0f, null, 126)
            }
            if (brush != null) {
                DrawingScope.drawBrushRectWithDefaults(scope, brush, 0L, 0L, alpha, null, 118)
            }
        } else {
            // Compared against the packed value of the cached size, so an outline is reused only
            // for an identical packed size.
            val size = drawingScope.drawSize()
            val cachedSize = lastSize
            // The cached outline is only reused while the layout direction is unset
            val outline: ShapeOutline =
                if (cachedSize != null && size == cachedSize.packedValue && scope.layoutDirection == null) {
                    lastOutline!!
                } else {
                    shape.createOutline(drawingScope.drawSize(), scope.layoutDirection, scope)
                }
            if (color != null) {
                val colorValue = color.value
                val fill = FillStyle
                when (outline) {
                    is ShapeOutline.Rectangle -> {
                        val rect = outline.rect
                        scope.canvasScope.drawRectWithColor(
                            colorValue,
                            Offsets.of(rect.left, rect.top),
                            Sizes.of(rect.width(), rect.height()),
                            1.0f, fill, null, 3)
                    }
                    is ShapeOutline.Rounded -> {
                        val roundRectPath = outline.roundRectPath
                        // A rounded outline that carries a path is drawn as that path. Otherwise
                        // both axes use the x component of the corner radius, so a radius of x 8
                        // becomes CornerRadius(8, 8).
                        if (roundRectPath != null) {
                            scope.drawPathWithColor(roundRectPath, colorValue, fill)
                        } else {
                            val roundRect = outline.roundRect
                            val radius = CornerRadii.x(roundRect.cornerRadius)
                            scope.canvasScope.drawRoundRectWithColor(
                                colorValue,
                                Offsets.of(roundRect.left, roundRect.top),
                                Sizes.of(roundRect.width(), roundRect.height()),
                                CornerRadiusFactory.of(radius, radius),
                                fill)
                        }
                    }
                    is ShapeOutline.Generic -> {
                        scope.drawPathWithColor(outline.path, colorValue, fill)
                    }
                }
            }
            if (brush != null) {
                val fill = FillStyle
                when (outline) {
                    is ShapeOutline.Rectangle -> {
                        val rect = outline.rect
                        scope.drawRectWithBrush(
                            brush,
                            Offsets.of(rect.left, rect.top),
                            Sizes.of(rect.width(), rect.height()),
                            alpha, fill)
                    }
                    is ShapeOutline.Rounded -> {
                        val roundRectPath = outline.roundRectPath
                        if (roundRectPath != null) {
                            scope.drawPathWithBrush(roundRectPath, brush, alpha, fill)
                        } else {
                            val roundRect = outline.roundRect
                            val radius = CornerRadii.x(roundRect.cornerRadius)
                            scope.drawRoundRectWithBrush(
                                brush,
                                Offsets.of(roundRect.left, roundRect.top),
                                Sizes.of(roundRect.width(), roundRect.height()),
                                CornerRadiusFactory.of(radius, radius),
                                alpha, fill)
                        }
                    }
                    is ShapeOutline.Generic -> {
                        scope.drawPathWithBrush(outline.path, brush, alpha, fill)
                    }
                }
            }
            // The cache is refreshed after every non-rectangle draw, including draws that reused
            // the outline.
            lastOutline = outline
            lastSize = BoxedSize(drawingScope.drawSize())
        }
        // Runs for every shape after the background, so the content is painted over it.
        scope.drawContent()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Background) return false
        return color == other.color && brush == other.brush && alpha == other.alpha && shape == other.shape
    }

    override fun hashCode(): Int {
        // Starts from 0 for a null color and mixes in the same four properties that equals
        // compares, in the same order.
        var result = color?.value?.hashCode() ?: 0
        result = 31 * result + (brush?.hashCode() ?: 0)
        result = 31 * result + alpha.hashCode()
        result = 31 * result + shape.hashCode()
        return result
    }

    override fun toString(): String {
        return "Background(color=$color, brush=$brush, alpha = $alpha, shape=$shape)"
    }
}
