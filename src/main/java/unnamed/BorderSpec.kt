package unnamed

/** A stroke drawn along a component's shape. */
data class BorderSpec(val width: Dimension, val color: Long)
