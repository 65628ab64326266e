package app.core.sdk.common.db.model

/**
 * Execution counts and data usage of one task on one day and network: a row of task_stats.
 */
data class TaskStats(
    @JvmField val id: Long,
    @JvmField val taskName: String,
    @JvmField val networkType: Int,
    @JvmField val networkConnectionType: Int,
    @JvmField val consumptionDate: String,
    @JvmField val foregroundExecutionCount: Int,
    @JvmField val backgroundExecutionCount: Int,
    @JvmField val foregroundDataUsage: String,
    @JvmField val backgroundDataUsage: String,
    @JvmField val foregroundDownloadDataUsage: String,
    @JvmField val backgroundDownloadDataUsage: String,
    @JvmField val foregroundUploadDataUsage: String,
    @JvmField val backgroundUploadDataUsage: String
)
