package app.convert

import app.sdk.util.getStringOrNull
import app.tests.result.UdpResult
import org.json.JSONObject

/**
 * Converts a UdpResult to and from JSON: the common fields and its values under their report
 * names, the echo factor unrounded.
 */
class UdpResultJsonConverter : ResultJsonConverter<UdpResult>() {

    override fun serialize(result: UdpResult): JSONObject = toCommonJson(result).apply {
        // put throws JSONException for a NaN or infinite echo factor.
        put("UDP_ECHO_FACTOR", result.echoFactor)
        // putOpt leaves out the null text fields.
        putOpt("UDP_EVENTS", result.events)
        putOpt("UDP_HOST", result.host)
        putOpt("UDP_IP", result.ip)
        put("UDP_NETWORK_CHANGED", result.networkChanged)
        put("UDP_PACKETS_SENT", result.packetsSent)
        put("UDP_PAYLOAD_SIZE", result.payloadSize)
        putOpt("UDP_RECEIVED_TIMES", result.receivedTimes)
        putOpt("UDP_SENT_TIMES", result.sentTimes)
        put("UDP_TARGET_SEND_KBPS", result.targetSendKbps)
        // Read back with optString, so an absent test name never comes back as null.
        put("UDP_TEST_NAME", result.testName)
    }

    override fun deserialize(json: JSONObject): UdpResult {
        val common = readCommonFields(json)
        // Absent keys read as 0 for the ints, false for UDP_NETWORK_CHANGED and NaN for
        // UDP_ECHO_FACTOR.
        return UdpResult(
            common.id, common.taskId, common.taskName, common.jobType, common.endpoint, common.timestamp,
            json.optDouble("UDP_ECHO_FACTOR"), getStringOrNull(json, "UDP_EVENTS"), getStringOrNull(json, "UDP_HOST"),
            getStringOrNull(json, "UDP_IP"), json.optBoolean("UDP_NETWORK_CHANGED"), json.optInt("UDP_PACKETS_SENT"),
            json.optInt("UDP_PAYLOAD_SIZE"), getStringOrNull(json, "UDP_RECEIVED_TIMES"),
            getStringOrNull(json, "UDP_SENT_TIMES"), json.optInt("UDP_TARGET_SEND_KBPS"), json.optString("UDP_TEST_NAME")
        )
    }
}
