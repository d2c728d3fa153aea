package unnamed

/**
 * Something that may hold an action waiting to run.
 */
interface ActionHost {
	/** The waiting action, or null when there is none. */
	val action: Action?

	fun interface Action {
		fun perform()
	}
}
