package unnamed

/** A rectangle with rounded corners of the given radius. */
data class ShapeSpec(val cornerRadius: Dimension)
