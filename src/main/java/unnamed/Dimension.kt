package unnamed

/** A length in density-independent pixels. */
data class Dimension(val value: Float)
