/*
 * Tracks the bytes transferred for a request and passes progress to the request's listener once it
 * passes the last reported amount. The update goes through handler when one is given and is
 * delivered directly otherwise.
 */
package unnamed

import android.os.Handler

/**
 * Reports the progress of a request to its progress listener, through [handler] when one is given.
 */
class ProgressReporter(
    @JvmField val handler: Handler?,
    @JvmField val callback: ApiRequest
) {
    @JvmField
    val initialCount: Long
    @JvmField
    var lastReportedBytes = 0L
    @JvmField
    var bytesTransferred = 0L
    @JvmField
    var minIncrement: Long = 0

    init {
        SdkChecks.ensureInitialized()
        // Snapshot taken only after the SDK check has passed.
        initialCount = SdkCore.nFailures.get()
    }

    fun reportProgress() {
        val progress = bytesTransferred
        // Only forward movement is reported; equal or lower counts do nothing.
        if (progress > lastReportedBytes) {
            val listener = callback.listener
            val max = minIncrement
            if (max > 0 && listener is ApiRequest.ProgressListener) {
                // post returns a Boolean, so the direct call happens only when handler is null; a
                // false from post does not fall back.
                if (handler?.post(ProgressRunnable(listener, progress, max)) == null) {
                    listener.onProgress()
                }
                // Advanced only when a report was made, which needs minIncrement above 0 and a
                // ProgressListener.
                lastReportedBytes = bytesTransferred
            }
        }
    }
}
