/*
 * Converts a VideoConfig, which holds seven player and test settings and a list of items, to a
 * JSONObject and back. The list is handled by the injected testListConverter under the key tests.
 * When reading, only the tests array is required, and every scalar key falls back to a default.
 * Errors from org.json are reported and end in a null result.
 */
package app.config.json;

import app.core.ErrorReporter;
import app.convert.Converter;
import app.network.sdk.core.model.VideoConfig;
import app.network.sdk.core.model.VideoConfigItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfigConverter implements Converter {
    public final ErrorReporter errorReporter;
    public final Converter<JSONArray, List<VideoConfigItem>> testListConverter;

    public VideoConfigConverter(@NotNull Converter<JSONArray, List<VideoConfigItem>> testListConverter, @NotNull ErrorReporter errorReporter) {
        this.testListConverter = testListConverter;
        this.errorReporter = errorReporter;
    }

    @Override
    @Nullable
    public Object serialize(@Nullable Object object) {
        VideoConfig configData = (VideoConfig) object;
        if (configData == null) return null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("buffer_for_playback_after_rebuffer_ms", configData.bufferForPlaybackAfterRebufferMs);
            obj.put("buffer_for_playback_ms", configData.bufferForPlaybackMs);
            obj.put("max_buffer_ms", configData.maxBufferMs);
            obj.put("min_buffer_ms", configData.minBufferMs);
            obj.put("test_length", configData.testLength);
            obj.put("use_exoplayer_threading", configData.useExoplayerThreading);
            obj.put("youtube_parser_version", configData.youtubeParserVersion);
            // A null result from the list converter makes put remove tests, and reading that
            // object back then fails and returns null.
            obj.put("tests", testListConverter.serialize(configData.tests));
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
        try {
            // Missing or mistyped keys get these defaults: 5000 for the rebuffer buffer, 2500 for
            // playback, 30000 for max buffer and 15000 for min buffer, test length 10000,
            // threading off and parser version 3. So an object holding only tests still yields a
            // full VideoConfig.
            return new VideoConfig(
                    json.optInt("buffer_for_playback_after_rebuffer_ms", 5000),
                    json.optInt("buffer_for_playback_ms", 2500),
                    json.optInt("max_buffer_ms", 30000),
                    json.optInt("min_buffer_ms", 15000),
                    json.optLong("test_length", 10000),
                    json.optBoolean("use_exoplayer_threading", false),
                    json.optInt("youtube_parser_version", 3),
                    testListConverter.deserialize(json.getJSONArray("tests")));
        } catch (JSONException exc) {
            errorReporter.report(exc);
            return null;
        }
    }

}
