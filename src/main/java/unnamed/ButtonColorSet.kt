package unnamed

/** Colours of a button, for its fill and its content, enabled and disabled (0xAARRGGBB). */
data class ButtonColorSet(
	val backgroundColor: Long,
	val contentColor: Long,
	val disabledBackgroundColor: Long,
	val disabledContentColor: Long
)
