/*
 * Converts a task schedule between a JSONObject and TaskSchedule. Null maps to null in both
 * directions, and a JSONException is reported to the ErrorReporter and returned as null. The keys
 * written by serialize are the same ones deserialize reads.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.TaskSchedule
import org.json.JSONException
import org.json.JSONObject

class ScheduleConverter(private val errorLogger: ErrorReporter) : Converter<JSONObject?,  TaskSchedule?> {

    /**
     * All eight fields are written, including the optional ones, so non-default values survive a
     * round trip.
     */
    override fun serialize(input: TaskSchedule?): JSONObject? {
        return input?.let {
            try {
                JSONObject().apply {
                    put("initial_delay_in_ms", it.initialDelayInMs)
                    put("repeat_period_in_ms", it.repeatPeriodInMs)
                    put("spacing_delay_in_ms", it.spacingDelayInMs)
                    put("repeat_count", it.repeatCount)
                    put("backoff_enabled", it.backoffEnabled)
                    put("manual_execution", it.manualExecution)
                    put("consent_required", it.consentRequired)
                    put("schedule_type", it.scheduleType)
                }
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }

    override fun deserialize(input: JSONObject?): TaskSchedule? {
        return input?.let {
            try {
                // The initial delay, repeat period and repeat count are required; if any of them
                // is missing, the whole schedule becomes null. The rest have defaults, so
                // {"initial_delay_in_ms":0,"repeat_period_in_ms":60000,"repeat_count":3} gives
                // backoff and manual execution off, consent required, type ROLLING_WINDOW and 0 ms
                // spacing.
                TaskSchedule(
                    initialDelayInMs = it.getLong("initial_delay_in_ms"),
                    repeatPeriodInMs = it.getLong("repeat_period_in_ms"),
                    repeatCount = it.getInt("repeat_count"),
                    backoffEnabled = it.optBoolean(
                        "backoff_enabled",
                        false),
                    manualExecution = it.optBoolean(
                        "manual_execution",
                        false),
                    consentRequired = it.optBoolean(
                        "consent_required",
                        true),
                    scheduleType = it.optString(
                        "schedule_type",
                        "ROLLING_WINDOW"),
                    spacingDelayInMs = it.optLong(
                        "spacing_delay_in_ms",
                        0L
                    )
                )
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }
}
