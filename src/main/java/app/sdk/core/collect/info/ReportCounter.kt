package app.sdk.core.collect.info

/**
 * The counters of the report object that ReportGzipWriter.buildReports writes; none is named.
 */
enum class ReportCounter
