package app.tests.result

/**
 * The eUICC: whether it is enabled, its OS version and the default eUICC's card id.
 */
data class EsimInfo(
    @JvmField val enabled: Boolean?,
    @JvmField val osVersion: String?,
    @JvmField val cardIdForDefaultEuicc: Int?
)
