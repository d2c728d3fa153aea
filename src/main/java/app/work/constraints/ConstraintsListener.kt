package app.work.constraints

import androidx.work.impl.model.WorkSpec

/**
 * A listener that receives lists of [WorkSpec] whose constraints changed.
 */
interface ConstraintsListener {

    /**
     * Each call delivers a batch of specs rather than one at a time.
     */
    fun onWorkConstraintsChanged(workSpecs: List<WorkSpec>)

    /**
     * Counterpart to onWorkConstraintsChanged, for specs whose constraints stopped.
     */
    fun onWorkConstraintsStopped(workSpecs: List<WorkSpec>)

}
