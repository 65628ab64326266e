package app.tests.result

/**
 * The names under which the speed test reads the results of its tasks: a latency result both as
 * the servers measured and as the latency of the chosen one, and the transfers' results with
 * their speeds.
 */
typealias ServerListResult = LatencyResult

/**
 * These are aliases, not new types: a ServerListResult is the same LatencyResult class, so a type
 * check on one also matches the other.
 */
typealias LatencyTestResult = LatencyResult

typealias DownloadTestResult = DownloadResult

typealias UploadTestResult = UploadResult

/**
 * A result that carries a text for the speed screen.
 */
interface InfoResult {
    val info: String?
}

/**
 * One server of a latency test: its name, whether it was chosen, its address and, when known,
 * where it stands.
 */
data class TestServer(
    @JvmField val name: String?,
    @JvmField val status: Status?,
    @JvmField val address: Address?,
    @JvmField val coordinates: Coordinates?
) {
    data class Status(@JvmField val selected: Boolean)

    data class Address(@JvmField val ip: Int?, @JvmField val host: String?)

    /**
     * Unlike the other parts, coordinates need both values; a server with only one of them gets
     * none.
     */
    data class Coordinates(@JvmField val latitude: Double, @JvmField val longitude: Double)
}
