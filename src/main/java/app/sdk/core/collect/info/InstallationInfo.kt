package app.sdk.core.collect.info

/**
 * The installation values that ReportGzipWriter puts in its header, by key. No key is named, so
 * the header's installation object is empty.
 */
class InstallationInfo private constructor() {

    enum class InstallationKey

    fun getValue(key: InstallationKey): String? = null

    companion object {
        private val instance = InstallationInfo()

        @JvmStatic
        fun getInstance(): InstallationInfo = instance
    }
}
