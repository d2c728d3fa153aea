package unnamed

import kotlin.coroutines.Continuation

/**
 * Sets the elevation to target at once (used while the button is disabled). completion is the
 * coroutine that created the task; the task does not use it.
 */
class ElevationSnapTask(
	private val animated: AnimatedValue<*, *>,
	private val target: Float,
	completion: Continuation<Unit>?
) : Effects.Task {
	override suspend fun run() {
		@Suppress("UNCHECKED_CAST")
		(animated as AnimatedValue<Dimension, Float>).snapTo(Dimension(target))
	}
}
