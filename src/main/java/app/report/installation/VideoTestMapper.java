/*
 * Flattens a VideoEvents.FullEvent into a new map of VT_ keys covering timing, buffering, seeking,
 * network, media format and playback fields. No field is skipped: every key is put on each call,
 * and null values stay as null entries because HashMap allows them. The two boolean flags become 1
 * or 0.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.VideoEvents;

import java.util.HashMap;
import java.util.Map;

public final class VideoTestMapper implements Mapper<VideoEvents.FullEvent, Map<String, Object>> {

    @Override
    public Map<String, Object> encode(VideoEvents.FullEvent input) {
        VideoEvents.FullEvent input2 = (VideoEvents.FullEvent) input;
        HashMap hashMap = new HashMap();
        // Each key is a fixed string, so adding or renaming a line here changes the set of keys
        // that every produced map carries.
        hashMap.put("VT_INITIALISATION_TIME", input2.initialisationTime);
        hashMap.put("VT_TIME_TO_FIRST_FRAME", input2.timeToFirstFrame);
        hashMap.put("VT_BUFFERING_TIME", input2.bufferingTime);
        hashMap.put("VT_BUFFERING_COUNTER", input2.bufferingCounter);
        hashMap.put("VT_SEEKING_TIME", input2.seekingTime);
        hashMap.put("VT_SEEKING_COUNTER", input2.seekingCounter);
        hashMap.put("VT_EVENTS", input2.events);
        hashMap.put("VT_TRAFFIC", input2.traffic);
        hashMap.put("VT_PLATFORM_TESTED", input2.platformTested);
        hashMap.put("VT_INTERFACE_USED", input2.interfaceUsed);
        hashMap.put("VT_RESOURCE_USED", input2.resourceUsed);
        hashMap.put("VT_RESOURCE_DURATION", input2.resourceDuration);
        // networkChanged and qualityChanged are turned into the Integer 1 or 0, so a true flag
        // reads as 1.
        hashMap.put("VT_NETWORK_CHANGED", Integer.valueOf(input2.networkChanged ? 1 : 0));
        hashMap.put("VT_REQUESTED_QUALITY", input2.requestedQuality);
        hashMap.put("VT_QUALITY_CHANGED", Integer.valueOf(input2.qualityChanged ? 1 : 0));
        hashMap.put("VT_HOST", input2.host);
        hashMap.put("VT_IP", input2.ip);
        hashMap.put("VT_TEST_DURATION", input2.testDuration);
        hashMap.put("VT_BITRATE", input2.bitrate);
        hashMap.put("VT_MIME", input2.mime);
        hashMap.put("VT_VIDEO_HEIGHT", input2.videoHeight);
        hashMap.put("VT_VIDEO_WIDTH", input2.videoWidth);
        hashMap.put("VT_CODEC", input2.codec);
        hashMap.put("VT_PROFILE", input2.profile);
        hashMap.put("VT_LEVEL", input2.level);
        hashMap.put("VT_INITIAL_BUFFER_TIME", input2.initialBufferTime);
        hashMap.put("VT_STALLING_RATIO", input2.stallingRatio);
        hashMap.put("VT_VIDEO_PLAY_DURATION", input2.videoPlayDuration);
        hashMap.put("VT_VIDEO_RESOLUTION", input2.videoResolution);
        hashMap.put("VT_VIDEO_CODE", input2.videoCode);
        hashMap.put("VT_VIDEO_CODE_PROFILE", input2.videoCodeProfile);
        hashMap.put("VT_BUFFERING_UPDATES", input2.bufferingUpdates);
        hashMap.put("VT_TIMEOUT_REASON", input2.timeoutReason);
        hashMap.put("VT_REQUESTED_VIDEO_LENGTH", input2.requestedVideoLength);
        return hashMap;
    }
}
