package unnamed

import android.os.SystemClock

import kotlinx.coroutines.delay

/**
 * A value that moves to a target over time. state.valueHolder holds the current value; V is the
 * number type the converter steps through. An animation with a visibility threshold stops once it
 * is within that distance of its target.
 */
class AnimatedValue<T, V>(
	initialValue: T,
	private val converter: ValueConverters.Converter<T, V>,
	private val visibilityThreshold: T?
) {
	class State(val valueHolder: StateUtils.ValueBox)

	val state = State(StateUtils.ValueBox(initialValue))

	var targetValue: T = initialValue
		private set

	/** Jumps to value at once. */
	fun snapTo(value: T) {
		targetValue = value
		state.valueHolder.value = value
	}

	/** Moves from the current value to value in a straight line over durationMillis. */
	suspend fun animateTo(value: T, durationMillis: Long) {
		targetValue = value
		@Suppress("UNCHECKED_CAST")
		val start = converter.toVector(state.valueHolder.value as T)
		val end = converter.toVector(value)
		val startTime = SystemClock.uptimeMillis()
		while (true) {
			val fraction = if (durationMillis <= 0) 1f else ((SystemClock.uptimeMillis() - startTime).toFloat() / durationMillis).coerceAtMost(1f)
			val current = converter.fromVector(converter.interpolate(start, end, fraction))
			state.valueHolder.value = current
			if (fraction >= 1f || isWithinThreshold(current, value)) break
			delay(FRAME_MILLIS)
		}
		state.valueHolder.value = value
	}

	private fun isWithinThreshold(current: T, target: T): Boolean {
		val threshold = visibilityThreshold ?: return false
		val distance = converter.toVector(target) as? Float ?: return false
		val now = converter.toVector(current) as? Float ?: return false
		val limit = converter.toVector(threshold) as? Float ?: return false
		return Math.abs(distance - now) < limit
	}

	private companion object {
		const val FRAME_MILLIS = 16L
	}
}
