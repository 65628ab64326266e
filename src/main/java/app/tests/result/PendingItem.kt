package app.tests.result

/**
 * One endpoint's figures within a job's result, with the fields that JobResultJsonConverter reads
 * and writes; any of them may be absent.
 */
data class PendingItem(
    @JvmField val endpointName: String?,
    @JvmField val endpointUrl: String?,
    @JvmField val hostname: String?,
    @JvmField val mean: Float?,
    @JvmField val median: Float?,
    @JvmField val min: Int?,
    @JvmField val max: Int?,
    @JvmField val nr: Int?,
    @JvmField val full: String?,
    @JvmField val ip: String?,
    @JvmField val success: Float?,
    @JvmField val results: String?
)
