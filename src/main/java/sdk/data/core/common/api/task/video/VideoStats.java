package sdk.data.core.common.api.task.video;

import sdk.data.core.common.api.task.result.TaskResult;

/**
 * What a legacy playback saw: the address, start-up time, buffering count and time, time played
 * (all in ms), bytes loaded, whether the media played to its end, and the event log.
 */
public class VideoStats implements TaskResult {
    public String url;
    public long startUpTime;
    /**
     * Counts every entry into buffering, start-up included, and bufferingTime likewise includes
     * the start-up wait.
     */
    public int bufferingCount;
    public long bufferingTime;
    public long playbackTime;
    public long bytes;
    public boolean completed;
    public String events;
}
