/*
 * Converts a PacketConfig, which holds four boolean switches and a list of test specs, to a
 * JSONObject and back. The list is delegated to the injected testListConverter under the key
 * tests. Deserializing needs the tests array and three of the booleans. Only
 * packet_sending_offset_enabled may be missing, and it then defaults to true. A JSONException in
 * either direction is reported and turned into a null result.
 */
package app.config.json;

import app.core.ErrorReporter;
import app.convert.Converter;
import app.network.sdk.core.model.PacketConfig;
import app.network.sdk.core.model.TestSpec;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts PacketConfig to and from JSON.
 */
public final class PacketConfigConverter implements Converter {

    public final ErrorReporter errorReporter;
    public final Converter<JSONArray, List<TestSpec>> testListConverter;

    /**
     * Create new {@link PacketConfigConverter}
     *
     * @param testListConverter Used to convert the list of tests.
     * @param errorReporter     Used to report errors.
     */
    public PacketConfigConverter(@NotNull Converter<JSONArray, List<TestSpec>> testListConverter,
                                 @NotNull ErrorReporter errorReporter) {
        this.testListConverter = testListConverter;
        this.errorReporter = errorReporter;
    }

    @Override
    @Nullable
    public Object serialize(@Nullable Object object) {
        PacketConfig configData = (PacketConfig) object;
        if (configData == null) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("account_for_packet_duplication", configData.accountForPacketDuplication);
            // If the list converter returns null, put drops the tests key. A later deserialize of
            // this object then fails on getJSONArray and returns null.
            obj.put("tests", testListConverter.serialize(configData.tests));
            obj.put("use_packet_header_size_in_timeout_calculation", configData.useHeaderSizeInTimeoutCalculation);
            obj.put("use_scheduler_to_send_packets", configData.useSchedulerToSendPackets);
            obj.put("packet_sending_offset_enabled", configData.packetSendingOffsetEnabled);
            return obj;
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

    @Override
    @Nullable
    public Object deserialize(@Nullable Object object) {
        JSONObject json = (JSONObject) object;
        if (json == null) {
            return null;
        }

        try {
            // The required values are read first into locals. The first one that is missing or not
            // a boolean throws, and nothing is built.
            boolean accountForPacketDuplication = json.getBoolean("account_for_packet_duplication");
            List<TestSpec> tests = testListConverter.deserialize(json.getJSONArray("tests"));
            boolean useHeaderSizeInTimeoutCalculation = json.getBoolean("use_packet_header_size_in_timeout_calculation");
            boolean useSchedulerToSendPackets = json.getBoolean("use_scheduler_to_send_packets");
            boolean packetSendingOffsetEnabled = json.optBoolean("packet_sending_offset_enabled", true);
            // The argument order differs from the JSON key order: tests comes fourth, after the
            // two timing booleans. Reordering the boolean arguments here would still compile but
            // would swap their values.
            return new PacketConfig(
                    accountForPacketDuplication,
                    useHeaderSizeInTimeoutCalculation,
                    useSchedulerToSendPackets,
                    tests,
                    packetSendingOffsetEnabled);
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

}
