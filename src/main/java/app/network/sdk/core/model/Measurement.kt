package app.network.sdk.core.model

/**
 * The config's 'speedtest' section: download, upload and ping settings and the server choice.
 */
data class Measurement(
    @JvmField val downloadDurationBg: Int,
    @JvmField val downloadDurationFg: Int,
    @JvmField val downloadThreads: Int,
    @JvmField val downloadThresholdKb: Long?,
    @JvmField val downloadTimeout: Int,
    @JvmField val numPings: Int,
    @JvmField val pingMaxDuration: Int,
    @JvmField val pingTimeout: Int,
    @JvmField val pingWaitTime: Long,
    @JvmField val uploadDurationBg: Int,
    @JvmField val uploadDurationFg: Int,
    @JvmField val uploadThreads: Int,
    @JvmField val uploadThresholdKb: Long?,
    @JvmField val uploadTimeout: Int,
    @JvmField val testSpec: SignalSnapshot?
)
