package app.tests

/**
 * The kinds of task a config job names in its jobs list.
 */
enum class TaskType {
    CORE,
    DOWNLOAD_SPEED,
    UPLOAD_SPEED,
    LATENCY,
    VIDEO,
    PUBLIC_IP,
    LOCATION,
    SEND_RESULTS,
    UPDATE_CONFIG
}
