package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The interactions of one component, as they happen.
 */
interface InteractionStream {
	val interactions: Flow<UserInteraction>

	/** Reports an interaction; false if it could not be delivered. */
	fun tryEmit(interaction: UserInteraction): Boolean
}
