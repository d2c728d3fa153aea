package unnamed

import kotlin.coroutines.Continuation

/**
 * Keeps interactions equal to the interactions of source that have started and not yet ended.
 * completion is the coroutine that created the task; the task does not use it.
 */
class InteractionCollector(
	private val source: InteractionStream,
	private val interactions: ObservableList<UserInteraction>,
	completion: Continuation<Unit>?
) : Effects.Task {
	override suspend fun run() {
		source.interactions.collect { interaction ->
			if (interaction is UserInteraction.End) {
				interactions.remove(interaction.start)
			} else {
				interactions.add(interaction)
			}
		}
	}
}
