package app.convert;

import static app.sdk.util.AppContext.getIntegerOrNull;
import static app.sdk.util.AppContext.getLongOrNull;
import static app.sdk.util.AppContext.getStringOrNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.installation.VideoTestMapper;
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
        // VT_NETWORK_CHANGED and VT_QUALITY_CHANGED are true only when the key holds 1; absent or
        // any other number reads false. VT_STALLING_RATIO is null only when its key is absent.
        // Absent optLong and optInt fields read 0.
        return new VideoEvents.FullEvent(data.id, data.taskId, data.taskName, data.jobType, data.endpoint, data.timestamp,
                json.optLong("VT_INITIALISATION_TIME"), json.optLong("VT_TIME_TO_FIRST_FRAME"),
                json.optLong("VT_BUFFERING_TIME"), json.optInt("VT_BUFFERING_COUNTER"),
                json.optLong("VT_SEEKING_TIME"), json.optInt("VT_SEEKING_COUNTER"),
                getStringOrNull(json, "VT_EVENTS"), getStringOrNull(json, "VT_TRAFFIC"), getStringOrNull(json, "VT_PLATFORM_TESTED"),
                getStringOrNull(json, "VT_INTERFACE_USED"), getStringOrNull(json, "VT_RESOURCE_USED"), json.optLong("VT_RESOURCE_DURATION"),
                json.optInt("VT_NETWORK_CHANGED") == 1, getStringOrNull(json, "VT_REQUESTED_QUALITY"),
                json.optInt("VT_QUALITY_CHANGED") == 1, getStringOrNull(json, "VT_HOST"), getStringOrNull(json, "VT_IP"),
                json.optLong("VT_TEST_DURATION"), getIntegerOrNull(json, "VT_BITRATE"), getStringOrNull(json, "VT_MIME"),
                getIntegerOrNull(json, "VT_VIDEO_HEIGHT"), getIntegerOrNull(json, "VT_VIDEO_WIDTH"), getStringOrNull(json, "VT_CODEC"),
                getIntegerOrNull(json, "VT_PROFILE"), getIntegerOrNull(json, "VT_LEVEL"), getLongOrNull(json, "VT_INITIAL_BUFFER_TIME"),
                json.has("VT_STALLING_RATIO") ? json.optDouble("VT_STALLING_RATIO") : null,
                getLongOrNull(json, "VT_VIDEO_PLAY_DURATION"), getStringOrNull(json, "VT_VIDEO_RESOLUTION"), getStringOrNull(json, "VT_VIDEO_CODE"),
                getStringOrNull(json, "VT_VIDEO_CODE_PROFILE"), getStringOrNull(json, "VT_BUFFERING_UPDATES"), getStringOrNull(json, "VT_TIMEOUT_REASON"),
                getLongOrNull(json, "VT_REQUESTED_VIDEO_LENGTH"), json.optLong("BYTES"));
    }

    @Override
    public JSONObject serialize(VideoEvents.FullEvent result) {
        try {
            JSONObject object = toCommonJson(result);
            // A new mapper is made for every result.
            for (Map.Entry<String, Object> entry : new VideoTestMapper().encode(result).entrySet()) {
                // putOpt leaves out keys whose value is null, instead of writing JSON null.
                object.putOpt(entry.getKey(), entry.getValue());
            }
            // Written after the mapper's keys, so it replaces any BYTES the mapper gave.
            object.put("BYTES", result.bytes);
            return object;
        } catch (JSONException e) {
            // serialize declares no checked exception, so a JSONException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
