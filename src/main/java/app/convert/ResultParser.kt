package app.convert

/**
 * Reads the results that the SDK's service sends as JSON back into their records, for the task
 * types that the speed test shows.
 */
class ResultParser {
    /**
     * Each converter is made once here and shared by all callers.
     */
    @JvmField
    val latencyMapper = LatencyResultJsonConverter()

    @JvmField
    val downloadSpeedMapper = DownloadResultJsonConverter()

    @JvmField
    val uploadSpeedMapper = UploadResultJsonConverter()
}
