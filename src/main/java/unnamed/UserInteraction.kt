package unnamed

/**
 * Something the user does to a component (press, hover, focus). An End reports that the started
 * interaction it names is over.
 */
interface UserInteraction {
	class End(val start: UserInteraction) : UserInteraction
}
