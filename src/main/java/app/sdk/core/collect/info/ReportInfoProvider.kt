package app.sdk.core.collect.info

/**
 * The report values that ReportGzipWriter adds to the installation object, by key. No key is
 * named, so none is added.
 */
class ReportInfoProvider {

    enum class ReportKey

    /**
     * ReportKey has no entries, so this can never be called.
     */
    fun getValue(key: ReportKey): String? = null
}
