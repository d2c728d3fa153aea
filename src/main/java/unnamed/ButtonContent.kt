package unnamed

/**
 * The inside of a button: its content, laid out with padding in the colour held by contentColor.
 * The change flags of the content are those the button captured in flags.
 */
class ButtonContent(
	val contentColor: StateUtils.ValueBox,
	val padding: ContentPadding?,
	private val content: ComposableContent,
	private val flags: Int
) : ComposableContent {
	override fun compose(composer: UiComposer, changed: Int) {
		content.compose(composer, (flags shr 24) and 0x70)
	}
}
