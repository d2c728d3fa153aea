package unnamed

/**
 * Runs a button's composition again with the arguments of its last call; the lowest change bit is
 * set so that its defaults are kept.
 */
class ButtonRestarter(
	private val onClick: ClickHandler,
	private val modifier: UiModifier?,
	private val enabled: Boolean,
	private val source: InteractionStream?,
	private val elevation: ElevationSpec?,
	private val shape: ShapeSpec?,
	private val border: BorderSpec?,
	private val colors: ButtonColorSet?,
	private val padding: ContentPadding?,
	private val content: ComposableContent,
	private val changed: Int,
	private val defaults: Int
) : (UiComposer, Int) -> Unit {
	override fun invoke(composer: UiComposer, force: Int) {
		QrCodeEncoder.button(onClick, modifier, enabled, source, elevation, shape, border, colors, padding, content, composer, changed or 1, defaults)
	}
}
