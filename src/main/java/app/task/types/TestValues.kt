package app.task.types

/**
 * What a speed test has measured so far: its server and each stage's result once finished.
 */
open class TestValues {
    var displayedServerName: String? = null
    var serverName: String? = null
    var serverIp: String? = null
    var serverHost: String? = null
    var serverLatitude = 0.0
    var serverLongitude = 0.0
    var info: String? = null
    /**
     * A stage's value stays 0 until its finished flag is set, so check the flag before the value.
     */
    var latencyFinished = false
    var latency = 0
    var downloadFinished = false
    var downloadSpeed = 0L
    var uploadFinished = false
    var uploadSpeed = 0L
}
