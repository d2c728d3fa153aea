package unnamed

/**
 * Converters between animated values and the numbers an animation steps through.
 */
object ValueConverters {
	class Converter<T, V>(
		val toVector: (T) -> V,
		val fromVector: (V) -> T,
		/** The vector fraction of the way from start to end (0 gives start, 1 gives end). */
		val interpolate: (V, V, Float) -> V
	)

	@JvmField
	val DIMENSION = Converter<Dimension, Float>({ it.value }, { Dimension(it) }, { start, end, fraction -> start + (end - start) * fraction })
}
