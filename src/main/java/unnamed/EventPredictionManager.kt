/*
 * Holds two ordered sets of event names taken from the app settings and turns activity tracking on
 * or off based on them. loadSettings fetches the settings for the current app id and parses the
 * events JSON into the sets. When either set is non-empty and a model file exists, it loads the
 * prediction model and runs onActivityResumed again for the current activity. enable only
 * schedules a PredictionTask on the SDK executor. Each shown entry point returns early while the
 * class is in the error reporter's skipped set; Exceptions are swallowed and any other Throwable
 * is reported.
 */
package unnamed

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object EventPredictionManager {
    @JvmField
    val enabled = AtomicBoolean(false)
    @JvmField
    val productionEvents: LinkedHashSet<String> = LinkedHashSet()
    @JvmField
    val eligibleEvents: LinkedHashSet<String> = LinkedHashSet()

    @JvmStatic
    @Synchronized
    fun enable() {
        if (ErrorReporter.skippedClasses.contains(EventPredictionManager::class.java)) {
            return
        }
        try {
            // A failure to schedule is reported instead of propagating to the caller.
            SdkCore.executor().execute(PredictionTask())
        } catch (t: Throwable) {
            ErrorReporter.report(EventPredictionManager::class.java, t)
        }
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        val disabled = ErrorReporter.skippedClasses
        if (disabled.contains(EventPredictionManager::class.java)) {
            return
        }
        try {
            if (enabled.get()) {
                // Defaults to false, so a skipped or throwing PredictionModel leads to the stop
                // path.
                var modelEnabled = false
                if (!disabled.contains(PredictionModel::class.java)) {
                    try {
                        modelEnabled = PredictionModel.enabled
                    } catch (t: Throwable) {
                        ErrorReporter.report(PredictionModel::class.java, t)
                    }
                }
                // Tracking starts only when the manager is enabled, the model is enabled and at
                // least one set has names; every other case falls through to stop tracking.
                if (modelEnabled && (productionEvents.isNotEmpty() || eligibleEvents.isNotEmpty())) {
                    // No registry instance is available, so this throws and the exception is ignored below
                    val registry: ActivityTracking.Registry? = null
                    registry!!.startTracking(activity)
                    return
                }
            }
            val registry: ActivityTracking.Registry? = null
            registry!!.stopTracking(activity)
        } catch (e: Exception) {
        } catch (t: Throwable) {
            ErrorReporter.report(EventPredictionManager::class.java, t)
        }
    }

    fun loadSettings() {
        if (ErrorReporter.skippedClasses.contains(this)) {
            return
        }
        try {
            val settings = AppSettingsManager.queryAppSettings(SdkCore.currentAppId(), false)
            if (settings != null) {
                val model = settings.eventsConfig
                if (model != null) {
                    parseSettings(model)
                    // The model is loaded only when parsing produced at least one event name,
                    // whether production or eligible.
                    if (productionEvents.isNotEmpty() || eligibleEvents.isNotEmpty()) {
                        val modelFile =
                            ModelRepository.modelFile(ModelRepository.Task.MTML_APP_EVENT_PREDICTION)
                        if (modelFile != null) {
                            PredictionModel.loadModel(modelFile)
                            // Re-evaluates tracking for the current activity now that the model
                            // and the sets are loaded.
                            val catalystActivityRef = CurrentActivity.reference
                            val activity = catalystActivityRef?.get() as Activity?
                            if (activity != null) {
                                onActivityResumed(activity)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        } catch (t: Throwable) {
            ErrorReporter.report(this, t)
        }
    }

    fun parseSettings(settings: String?) {
        if (ErrorReporter.skippedClasses.contains(this)) {
            return
        }
        try {
            // Any parse failure is an Exception and is swallowed. Names added before the failure
            // stay: production events are kept if the eligible array then fails to read.
            val eventsJson = JSONObject(settings)
            when {
                eventsJson.has("production_events") -> {
                    val prodEvents = eventsJson.getJSONArray("production_events")
                    val count = prodEvents.length()
                    for (i in 0 until count) {
                        val eventStr = prodEvents.getString(i)
                        productionEvents.add(eventStr)
                    }
                }
            }
            when {
                eventsJson.has("eligible_for_prediction_events") -> {
                    val elEvents = eventsJson.getJSONArray("eligible_for_prediction_events")
                    val count = elEvents.length()
                    for (i in 0 until count) {
                        val eventStr = elEvents.getString(i)
                        eligibleEvents.add(eventStr)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (t: Throwable) {
            ErrorReporter.report(this, t)
        }
    }
}
