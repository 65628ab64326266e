/*
 * Flattens a UdpResult into a map of UDP_ keys. Echo factor, network-changed flag, packet count,
 * payload size, target rate and test name always appear. Events, host, ip and the sent and
 * received times strings appear only when non-null.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.UdpResult;

import java.util.HashMap;
import java.util.Map;

import kotlin.math.MathKt;

public final class UdpResultMapper implements Mapper<UdpResult, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(UdpResult input) {
        UdpResult input2 = (UdpResult) input;
        HashMap hashMap = new HashMap();
        // The echo factor is rounded to the nearest whole number and stored as a Long; for
        // example, 2.5 becomes 3 and 2.4 becomes 2. Kotlin's roundToLong throws on NaN.
        hashMap.put("UDP_ECHO_FACTOR", Long.valueOf(MathKt.roundToLong(input2.echoFactor)));
        String str = input2.events;
        if (str != null) {
            hashMap.put("UDP_EVENTS", str);
        }
        String str2 = input2.host;
        if (str2 != null) {
            hashMap.put("UDP_HOST", str2);
        }
        String str3 = input2.ip;
        if (str3 != null) {
            hashMap.put("UDP_IP", str3);
        }
        // Stored as 1 for true and 0 for false.
        hashMap.put("UDP_NETWORK_CHANGED", Integer.valueOf(input2.networkChanged ? 1 : 0));
        hashMap.put("UDP_PACKETS_SENT", input2.packetsSent);
        hashMap.put("UDP_PAYLOAD_SIZE", input2.payloadSize);
        String str4 = input2.receivedTimes;
        if (str4 != null) {
            hashMap.put("UDP_RECEIVED_TIMES", str4);
        }
        String str5 = input2.sentTimes;
        if (str5 != null) {
            hashMap.put("UDP_SENT_TIMES", str5);
        }
        hashMap.put("UDP_TARGET_SEND_KBPS", input2.targetSendKbps);
        hashMap.put("UDP_TEST_NAME", input2.testName);
        return hashMap;
    }
}
