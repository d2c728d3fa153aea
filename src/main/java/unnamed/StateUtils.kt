package unnamed

object StateUtils {
	/** A value that the composition and coroutines both read and write. */
	class ValueBox(@Volatile var value: Any?)

	/**
	 * Returns the holder remembered at this point of the composition, set to value on every run, so
	 * that long-running effects always see the latest value.
	 */
	@JvmStatic
	fun rememberUpdated(value: Any?, composer: UiComposer): ValueBox {
		var holder = composer.rememberedValue()
		if (holder === UiComposer.Defaults.EMPTY) {
			holder = ValueBox(value)
			composer.updateRememberedValue(holder)
		}
		holder as ValueBox
		holder.value = value
		return holder
	}
}
