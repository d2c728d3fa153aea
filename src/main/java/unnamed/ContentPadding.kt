package unnamed

/** Space between a component's edges and its content. */
data class ContentPadding(val start: Dimension, val top: Dimension, val end: Dimension, val bottom: Dimension)
