package app.tests.result

/**
 * One SIM's subscription: the active count, its names, ids and slot, and whether it is the default
 * for data, calls and SMS.
 */
data class CallStateRecord(
    @JvmField val activeCount: Int?,
    @JvmField val carrierName: String?,
    @JvmField val dataRoaming: Int?,
    @JvmField val displayName: String?,
    @JvmField val id: Int?,
    @JvmField val dataSim: Boolean?,
    @JvmField val defaultSim: Boolean?,
    @JvmField val smsSim: Boolean?,
    @JvmField val voiceSim: Boolean?,
    @JvmField val mccmncList: String?,
    @JvmField val networkId: String?,
    @JvmField val slotIndex: Int?,
    @JvmField val cardId: Int?,
    @JvmField val embedded: Boolean?
)
