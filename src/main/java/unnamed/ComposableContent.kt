package unnamed

/** Composes a piece of UI; changed holds the caller's change flags. */
fun interface ComposableContent {
	fun compose(composer: UiComposer, changed: Int)
}
