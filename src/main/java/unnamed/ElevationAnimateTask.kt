package unnamed

import kotlin.coroutines.Continuation

/**
 * Animates the elevation to target, at the speed the spec gives for the latest interaction.
 * completion is the coroutine that created the task; the task does not use it.
 */
class ElevationAnimateTask(
	private val animated: AnimatedValue<*, *>,
	private val spec: ElevationSpec,
	private val target: Float,
	private val interaction: UserInteraction?,
	completion: Continuation<Unit>?
) : Effects.Task {
	override suspend fun run() {
		@Suppress("UNCHECKED_CAST")
		val elevation = animated as AnimatedValue<Dimension, Float>
		val targetDimension = Dimension(target)
		if (elevation.targetValue != targetDimension) {
			elevation.animateTo(targetDimension, spec.durationFor(interaction))
		}
	}
}
