/*
 * Converts a list of test specifications to and from a JSONArray, one object per TestSpec.
 * parseSpeedTest and speedTestToJson handle single entries and use the same nine keys, so a
 * written list reads back field for field.
 */
package app.config.json

import app.core.ErrorReporter
import app.convert.Converter
import app.network.sdk.core.model.TestSpec
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SpeedTestListConverter(
    private val errorLogger: ErrorReporter
) : Converter<JSONArray?,  List<TestSpec>> {

    /**
     * An empty input list gives an empty array.
     */
    override fun serialize(input: List<TestSpec>): JSONArray? {
        return try {
            JSONArray().apply {
                input.forEach {
                    put(
                        speedTestToJson(
                            testSpec = it
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            // The error is reported, and null replaces the array.
            errorLogger.report(e)
            null
        }
    }

    override fun deserialize(input: JSONArray?): List<TestSpec> {
        // Null input gives an empty list; the result of this method is never null.
        if (input == null) return emptyList()
        return try {
            arrayListOf<TestSpec>().apply {
                // Elements are parsed in order; if any one of them fails, the catch discards all
                // of them and returns an empty list.
                for (i in 0 until input.length()) {
                    val jsonObject = input.getJSONObject(i)
                    add(
                        parseSpeedTest(
                            jsonObject = jsonObject
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            errorLogger.report(e)
            emptyList()
        }
    }

    /**
     * Every key is required and none has a default, so a missing or non-numeric field throws
     * JSONException. This method does not catch it, so callers other than deserialize must handle
     * it themselves.
     */
    fun parseSpeedTest(jsonObject: JSONObject) =
        TestSpec(
            echoFactor = jsonObject.getInt("echo_factor"),
            localPort = jsonObject.getInt("local_port"),
            numberPacketsToSend = jsonObject.getInt("number_packets_to_send"),
            packetHeaderSizeBytes = jsonObject.getInt("packet_header_size_bytes"),
            payloadLengthBytes = jsonObject.getInt("payload_length_bytes"),
            remotePort = jsonObject.getInt("remote_port"),
            targetSendRateKbps = jsonObject.getInt("target_send_rate_kbps"),
            testName = jsonObject.getString("test_name"),
            url = jsonObject.getString("url")
        )

    fun speedTestToJson(testSpec: TestSpec) = JSONObject().apply {
        put("echo_factor", testSpec.echoFactor)
        put("local_port", testSpec.localPort)
        put("number_packets_to_send", testSpec.numberPacketsToSend)
        put("packet_header_size_bytes", testSpec.packetHeaderSizeBytes)
        put("payload_length_bytes", testSpec.payloadLengthBytes)
        put("remote_port", testSpec.remotePort)
        put("target_send_rate_kbps", testSpec.targetSendRateKbps)
        put("test_name", testSpec.testName)
        put("url", testSpec.url)
    }
}
