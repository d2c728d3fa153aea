package unnamed

/**
 * How a button's elevation moves between its states; kind 0 is the default button elevation
 * (2 at rest, 8 pressed, 4 hovered or focused, 0 disabled).
 */
class ElevationSpec(val kind: Int) {
	/** Rising toward an interaction takes 120 ms, settling back to rest takes 150 ms. */
	fun durationFor(interaction: UserInteraction?): Long = if (interaction != null) 120L else 150L
}
