package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Side effects of a composition that run as coroutines on the main thread.
 */
object Effects {
	fun interface Task {
		suspend fun run()
	}

	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

	/**
	 * Starts task the first time and again whenever key differs from the last composition, cancelling
	 * the run started before.
	 */
	@JvmStatic
	fun launched(composer: UiComposer, task: Task, key: Any?) {
		val keyChanged = composer.changed(key)
		val previous = composer.nextSlot()
		if (keyChanged || previous === UiComposer.Defaults.EMPTY) {
			(previous as? Job)?.cancel()
			composer.updateValue(scope.launch { task.run() })
		}
	}
}
