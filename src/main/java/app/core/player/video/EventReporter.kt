package app.core.player.video

import org.json.JSONArray
import org.json.JSONObject

/**
 * The log of a playback's events: each with its name, the milliseconds since the log began and
 * its value if any, written as a JSON array.
 */
class EventReporter {

    private val events = JSONArray()
    /**
     * nanoTime is monotonic, so wall-clock changes do not skew the times.
     */
    private val start = System.nanoTime()

    @Synchronized
    fun report(event: CustomEvent) {
        // Division truncates: 2,499,999 ns gives 2 ms. A null value adds no key.
        events.put(JSONObject().put("name", event.name).put("time", (System.nanoTime() - start) / 1_000_000).putOpt("value", event.value))
    }

    @Synchronized
    override fun toString(): String = events.toString()
}
