package app.tests

/**
 * The kinds of task a config job names in its jobs list.
 */
enum class TaskType {
    /**
     * Names are matched exactly against config text, so renaming an entry makes jobs that name it
     * unknown.
     */
    CORE,
    DOWNLOAD_SPEED,
    UPLOAD_SPEED,
    LATENCY,
    VIDEO,
    PUBLIC_IP,
    LOCATION,
    SEND_RESULTS,
    UPDATE_CONFIG,
    UDP;

    companion object {
        /**
         * The type of that name, or null for a name that is none.
         */
        @JvmStatic
        fun fromName(name: String?): TaskType? = values().firstOrNull { it.name == name }
    }
}
