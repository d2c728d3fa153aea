package unnamed

import android.view.View

object Surfaces {
	/**
	 * The state of one composed surface as of its last composition. click runs onClick while the
	 * surface is enabled and reports the press to its interaction source.
	 */
	class Node {
		var onClick: ClickHandler? = null
		var modifier: UiModifier? = null
		var enabled = false
		var shape: ShapeSpec? = null
		var color = 0L
		var contentColor = 0L
		var border: BorderSpec? = null
		var elevation = 0.0f
		var source: InteractionStream? = null

		fun click(view: View?) {
			val handler = onClick
			if (!enabled || handler == null) return
			val press = PressEvent()
			source?.tryEmit(press)
			handler.onClick(view)
			source?.tryEmit(UserInteraction.End(press))
		}
	}

	/**
	 * Composes a clickable surface: its node is remembered at this point of the composition and
	 * updated with the given values, then content is composed inside it.
	 */
	@JvmStatic
	fun clickableSurface(
		onClick: ClickHandler,
		modifier: UiModifier?,
		enabled: Boolean,
		shape: ShapeSpec?,
		color: Long,
		contentColor: Long,
		border: BorderSpec?,
		elevation: Float,
		source: InteractionStream?,
		content: ComposableContent,
		composer: UiComposer,
		changed: Int
	) {
		var node = composer.rememberedValue()
		if (node === UiComposer.Defaults.EMPTY) {
			node = Node()
			composer.updateRememberedValue(node)
		}
		node as Node
		node.onClick = onClick
		node.modifier = modifier
		node.enabled = enabled
		node.shape = shape
		node.color = color
		node.contentColor = contentColor
		node.border = border
		node.elevation = elevation
		node.source = source
		content.compose(composer, changed)
	}
}
