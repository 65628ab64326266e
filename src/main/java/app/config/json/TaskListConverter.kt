/*
 * Converts the task list between a JSONArray and SettingValue items, delegating each task's
 * schedule to the injected schedule converter. deserialize walks the array and passes each object
 * to parseTask, which can drop a task by returning null. taskToJson does the reverse for a single
 * task. A null array maps to null, and a JSONException anywhere in the list is reported and makes
 * the whole result null.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.SettingValue
import app.network.sdk.core.model.TaskSchedule
import app.sdk.util.getStringOrNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//This class converts json calls to and from a Setting Value (a task), used for parsing the 'Task' section of the config
class TaskListConverter (
    private val scheduleConverter: Converter<JSONObject?, TaskSchedule?>,
    private val errorLogger: ErrorReporter
) : Converter<JSONArray?,  List<SettingValue>?> {

    override fun serialize(input: List<SettingValue>?): JSONArray? {
        return input?.let {
            try {
                JSONArray().apply {
                    it.forEach { task ->
                        put(taskToJson(task))
                    }
                }
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }

    override fun deserialize(input: JSONArray?): List<SettingValue>? {
        return input?.let {
            try {
                val result = arrayListOf<SettingValue>()
                for (i in 0 until input.length()) {
                    val jsonObject = input.getJSONObject(i)
                    // A task for which parseTask returns null is skipped, so the result can be
                    // shorter than the array. A task that throws instead ends the loop and makes
                    // the entire list null.
                    val parsedTask = parseTask(jsonObject)
                    parsedTask?.let {
                        result.add(parsedTask)
                    }
                }
                result
            } catch (e: JSONException) {
                errorLogger.report(e)
                null
            }
        }
    }

    fun parseTask(jsonObject: JSONObject): SettingValue? {
        // The keys jobs, schedule, name, execution_triggers and interruption_triggers are
        // required, and a missing one throws rather than returning null. An empty jobs array drops
        // the task before its schedule is read. A schedule that the converter rejects by returning
        // null also drops the task, without failing the list.
        val jobs = jsonObject.getJSONArray("jobs").let { jsonArrayToStringList(it) }
        if (jobs.isEmpty()) return null
        val schedule = scheduleConverter.deserialize(jsonObject.getJSONObject("schedule"))
        return schedule?.let {
            return SettingValue(
                name = jsonObject.getString("name"),
                dataEndpoint = if (jsonObject.has("data_endpoint"))
                    jsonObject.getString("data_endpoint")
                else null,
                schedule = schedule,
                jobs = jobs,
                executionTriggers = jsonObject.getJSONArray("execution_triggers")
                    .let { jsonArrayToStringList(it) },
                interruptionTriggers = jsonObject.getJSONArray("interruption_triggers")
                    .let { jsonArrayToStringList(it) },
                isNetworkIntensive = jsonObject.optBoolean("is_network_intensive", false),
                rescheduleOnFailFromThisTaskOnwards = getStringOrNull(jsonObject, "reschedule_on_fail_from_this_task_onwards")
            )
        }
    }

    fun taskToJson(settingValue: SettingValue) = JSONObject().apply {
        put("name", settingValue.name)
        put("data_endpoint", settingValue.dataEndpoint)
        put("schedule", scheduleConverter.serialize(settingValue.schedule))
        put("jobs", stringListToJson(settingValue.jobs))
        put("execution_triggers", stringListToJson(settingValue.executionTriggers))
        put("interruption_triggers", stringListToJson(settingValue.interruptionTriggers))
        put("is_network_intensive", settingValue.isNetworkIntensive)
        put("reschedule_on_fail_from_this_task_onwards", settingValue.rescheduleOnFailFromThisTaskOnwards)
    }

    fun stringListToJson(list: List<String>): JSONArray {
        return JSONArray().also {
            list.forEach { value ->
                it.put(value)
            }
        }
    }

    fun jsonArrayToStringList(input: JSONArray): ArrayList<String> {
        return arrayListOf<String>().also {
            for (i in 0 until input.length()) {
                val result = input.getString(i)
                it.add(result)
            }
        }
    }
}
