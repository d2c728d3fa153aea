package app.work.constraints

import androidx.work.impl.model.WorkSpec

/**
 * A controller that tracks a set of [WorkSpec].
 */
interface ConstraintsController {

    /**
     * Replaces the tracked set of [WorkSpec] with [workSpecs].
     */
    fun replace(workSpecs: Iterable<WorkSpec>)

    /**
     * Takes no specs, unlike replace, so it works on the current tracked set.
     */
    fun reset()

}
