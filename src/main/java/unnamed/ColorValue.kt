package unnamed

/** A colour as 0xAARRGGBB in the low 32 bits of value. */
data class ColorValue(val value: Long) {
	companion object {
		/** The colour with its alpha replaced by alpha (0 to 1). */
		@JvmStatic
		fun withAlpha(color: Long, alpha: Float): Long {
			val a = Math.round(alpha.coerceIn(0f, 1f) * 255f).toLong()
			return (color and 0xFFFFFFL) or (a shl 24)
		}
	}
}
