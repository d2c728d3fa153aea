package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Passes each reported interaction to the current collectors, keeping up to 16 that they have not
 * taken yet and dropping the oldest beyond that.
 */
class InteractionStreamImpl : InteractionStream {
	override val interactions = MutableSharedFlow<UserInteraction>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

	override fun tryEmit(interaction: UserInteraction): Boolean = interactions.tryEmit(interaction)
}
