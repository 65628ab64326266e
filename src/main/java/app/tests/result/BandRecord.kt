package app.tests.result

/**
 * The Wi-Fi connection's DHCP lease, addresses as the platform's int form.
 */
data class BandRecord(
    @JvmField val dns1: Int?,
    @JvmField val dns2: Int?,
    @JvmField val gateway: Int?,
    @JvmField val ip: Int?,
    @JvmField val leaseDuration: Int?,
    @JvmField val netmask: Int?,
    @JvmField val serverAddress: Int?
)
