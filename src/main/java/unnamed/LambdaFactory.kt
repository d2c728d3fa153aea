package unnamed

object LambdaFactory {
	/** Content that always runs the latest block given for its call site. */
	class LatestContent(var block: ComposableContent) : ComposableContent {
		override fun compose(composer: UiComposer, changed: Int) = block.compose(composer, changed)
	}

	/**
	 * Returns the same content object at this call site on every composition, pointed at the newest
	 * block, so that callers comparing it see no change.
	 */
	@JvmStatic
	fun composable(composer: UiComposer, key: Int, block: ComposableContent): ComposableContent {
		composer.startReplaceableGroup(key)
		var holder = composer.rememberedValue()
		if (holder === UiComposer.Defaults.EMPTY) {
			holder = LatestContent(block)
			composer.updateRememberedValue(holder)
		} else {
			(holder as LatestContent).block = block
		}
		composer.endReplaceableGroup()
		return holder as LatestContent
	}
}
