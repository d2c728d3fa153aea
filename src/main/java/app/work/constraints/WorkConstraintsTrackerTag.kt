/*
 * Holds the WorkManager-prefixed log tag for constraint tracking messages.
 */
package app.work.constraints

import androidx.work.Logger

object WorkConstraintsTrackerTag {

    val tag: String
        get() = TAG

    private val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

}
