package app.tests.result

/**
 * The SIM's last signal strength, its text and the time it arrived.
 */
data class SignalStrengthInfo(
    @JvmField val gsmBitErrorRate: Int?,
    @JvmField val gsmSignalStrength: Int?,
    @JvmField val cdmaDbm: Int?,
    @JvmField val cdmaEcio: Int?,
    @JvmField val evdoDbm: Int?,
    @JvmField val evdoEcio: Int?,
    @JvmField val evdoSnr: Int?,
    @JvmField val stringValue: String?,
    @JvmField val time: Long?
)
