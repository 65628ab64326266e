package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.installation.VideoTestMapper;
import app.sdk.util.AppContext;
import app.tests.result.VideoEvents;

import java.util.Map;

/**
 * Converts a video test's final event to and from JSON: the common fields, its report keys as
 * VideoTestMapper gives them (nulls left out) and BYTES.
 */
public final class VideoResultJsonConverter extends ResultJsonConverter<VideoEvents.FullEvent> {

    @Override
    public VideoEvents.FullEvent deserialize(JSONObject json) {
        CommonFields data = readCommonFields(json);
        return new VideoEvents.FullEvent(data.id, data.taskId, data.taskName, data.jobType, data.endpoint, data.timestamp,
                json.optLong("VT_INITIALISATION_TIME"), json.optLong("VT_TIME_TO_FIRST_FRAME"),
                json.optLong("VT_BUFFERING_TIME"), json.optInt("VT_BUFFERING_COUNTER"),
                json.optLong("VT_SEEKING_TIME"), json.optInt("VT_SEEKING_COUNTER"),
                text(json, "VT_EVENTS"), text(json, "VT_TRAFFIC"), text(json, "VT_PLATFORM_TESTED"),
                text(json, "VT_INTERFACE_USED"), text(json, "VT_RESOURCE_USED"), json.optLong("VT_RESOURCE_DURATION"),
                json.optInt("VT_NETWORK_CHANGED") == 1, text(json, "VT_REQUESTED_QUALITY"),
                json.optInt("VT_QUALITY_CHANGED") == 1, text(json, "VT_HOST"), text(json, "VT_IP"),
                json.optLong("VT_TEST_DURATION"), integer(json, "VT_BITRATE"), text(json, "VT_MIME"),
                integer(json, "VT_VIDEO_HEIGHT"), integer(json, "VT_VIDEO_WIDTH"), text(json, "VT_CODEC"),
                integer(json, "VT_PROFILE"), integer(json, "VT_LEVEL"), longOrNull(json, "VT_INITIAL_BUFFER_TIME"),
                json.has("VT_STALLING_RATIO") ? json.optDouble("VT_STALLING_RATIO") : null,
                longOrNull(json, "VT_VIDEO_PLAY_DURATION"), text(json, "VT_VIDEO_RESOLUTION"), text(json, "VT_VIDEO_CODE"),
                text(json, "VT_VIDEO_CODE_PROFILE"), text(json, "VT_BUFFERING_UPDATES"), text(json, "VT_TIMEOUT_REASON"),
                longOrNull(json, "VT_REQUESTED_VIDEO_LENGTH"), json.optLong("BYTES"));
    }

    @Override
    public JSONObject serialize(VideoEvents.FullEvent result) {
        try {
            JSONObject object = toCommonJson(result);
            for (Map.Entry<String, Object> entry : new VideoTestMapper().encode(result).entrySet()) {
                object.putOpt(entry.getKey(), entry.getValue());
            }
            object.put("BYTES", result.bytes);
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JSONObject json, String key) {
        return AppContext.getStringOrNull(json, key);
    }

    private static Integer integer(JSONObject json, String key) {
        return json.has(key) ? json.optInt(key) : null;
    }

    private static Long longOrNull(JSONObject json, String key) {
        return json.has(key) ? json.optLong(key) : null;
    }
}
