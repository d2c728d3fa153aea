package unnamed

object ButtonStyleDefaults {
	/** 16 dp at the sides, 8 dp above and below. */
	@JvmField
	val CONTENT_PADDING = ContentPadding(Dimension(16.0f), Dimension(8.0f), Dimension(16.0f), Dimension(8.0f))

	/** Text buttons have 8 dp on every side. */
	@JvmField
	val TEXT_CONTENT_PADDING = ContentPadding(Dimension(8.0f), Dimension(8.0f), Dimension(8.0f), Dimension(8.0f))

	private const val TRANSPARENT = 0x00000000L
	private const val PRIMARY = 0xFF6200EEL
	private const val ON_SURFACE = 0xFF000000L

	/**
	 * Colours of a text button. Bits of defaults mark arguments not given: 1 the background
	 * (transparent then), 2 the content colour (primary then), 4 the disabled content colour,
	 * which is always on-surface at 38%. The set is remembered while the colours stay the same.
	 */
	@JvmStatic
	fun textColors(backgroundColor: Long, contentColor: Long, composer: UiComposer, defaults: Int): ButtonColorSet {
		val background = if ((defaults and 1) != 0) TRANSPARENT else backgroundColor
		val content = if ((defaults and 2) != 0) PRIMARY else contentColor
		val colors = ButtonColorSet(background, content, background, ColorValue.withAlpha(ON_SURFACE, 0.38f))
		val remembered = composer.rememberedValue()
		if (remembered == colors) return remembered as ButtonColorSet
		composer.updateRememberedValue(colors)
		return colors
	}
}
