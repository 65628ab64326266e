package app.sdk.core.collect.info

/**
 * The fields of the report object that ReportGzipWriter.buildReports writes; none is named.
 */
enum class ReportField
