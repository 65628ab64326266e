/*
 * Maps a Measurement to a JSONObject of download, upload and ping settings and back. The nested
 * test spec is handed to the injected testConverter and stored under the key test_config.
 * Serialize writes every field but leaves out each kilobyte threshold that is null. Deserialize
 * supplies defaults for the download and upload settings. On a JSONException, either direction
 * reports it and returns null rather than a partial object.
 */
package app.config.json;

import static app.sdk.util.AppContext.getLongOrNull;

import app.core.ErrorReporter;
import app.convert.Converter;
import app.network.sdk.core.model.Measurement;
import app.network.sdk.core.model.SignalSnapshot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts network test config to and from JSON
 *
 * @see Measurement
 */
public final class NetworkTestConfigConverter implements Converter {
    public final ErrorReporter errorReporter;
    /**
     * Whatever this returns from deserialize is passed straight into the Measurement, with no null
     * check.
     */
    public final Converter<JSONObject, SignalSnapshot> testConverter;

    public NetworkTestConfigConverter(@NotNull Converter<JSONObject, SignalSnapshot> testConverter, @NotNull ErrorReporter errorReporter) {
        this.testConverter = testConverter;
        this.errorReporter = errorReporter;
    }

    @Override
    @Nullable
    public Object serialize(@Nullable Object object) {
        // The cast runs before the null check, so any non-Measurement argument throws a
        // ClassCastException that the catch below does not handle.
        Measurement configData = (Measurement) object;
        if (configData == null) return null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("download_duration_bg", configData.downloadDurationBg);
            obj.put("download_duration_fg", configData.downloadDurationFg);
            obj.put("download_threads", configData.downloadThreads);
            // Writing the key only when a value is set keeps present and absent apart, so a null
            // threshold comes back as null after a round trip.
            if (configData.downloadThresholdKb != null) {
                obj.put("download_threshold_in_kilobytes", configData.downloadThresholdKb);
            }
            obj.put("download_timeout", configData.downloadTimeout);
            obj.put("num_pings", configData.numPings);
            obj.put("ping_max_duration", configData.pingMaxDuration);
            obj.put("ping_timeout", configData.pingTimeout);
            obj.put("ping_wait_time", configData.pingWaitTime);
            obj.put("upload_duration_bg", configData.uploadDurationBg);
            obj.put("upload_duration_fg", configData.uploadDurationFg);
            obj.put("upload_threads", configData.uploadThreads);
            if (configData.uploadThresholdKb != null) {
                obj.put("upload_threshold_in_kilobytes", configData.uploadThresholdKb);
            }
            obj.put("upload_timeout", configData.uploadTimeout);
            // A null result from testConverter makes put remove "test_config", and deserialize then
            // fails on the missing key.
            obj.put("test_config", testConverter.serialize(configData.testSpec));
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
        if (json == null) return null;
        // Missing or non-numeric keys get these defaults: download and upload durations of 5000 in
        // the background and 10000 in the foreground, 4 download threads and 2 upload threads, and
        // 5000 for each timeout. For example, an object holding only the four ping keys and
        // test_config yields all of those defaults, with both thresholds null.
        try {
            // num_pings, ping_max_duration, ping_timeout, ping_wait_time and test_config are
            // required; any one missing makes the result null. A missing threshold reads as null.
            return new Measurement(
                    json.optInt("download_duration_bg", 5000),
                    json.optInt("download_duration_fg", 10000),
                    json.optInt("download_threads", 4),
                    getLongOrNull(json, "download_threshold_in_kilobytes"),
                    json.optInt("download_timeout", 5000),
                    json.getInt("num_pings"),
                    json.getInt("ping_max_duration"),
                    json.getInt("ping_timeout"),
                    json.getLong("ping_wait_time"),
                    json.optInt("upload_duration_bg", 5000),
                    json.optInt("upload_duration_fg", 10000),
                    json.optInt("upload_threads", 2),
                    getLongOrNull(json, "upload_threshold_in_kilobytes"),
                    json.optInt("upload_timeout", 5000),
                    testConverter.deserialize(json.getJSONObject("test_config")));
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

}
