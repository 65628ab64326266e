package video.test;

import sdk.core.video.VideoSource;

/**
 * Starts a playback test: its length (-1 for the configured one), the source and the buffer
 * durations in ms (minimum, maximum, for playback, after a rebuffer; null for the configured ones).
 */
public class StartTestInstruction extends TestInstruction {
    /**
     * Final, so one Parameters object lasts the instruction's life; only its fields change.
     */
    public final Parameters parameters = new Parameters();
    public VideoSource source;
    public int[] bufferDurations;

    /** The test's parameters. */
    public static class Parameters {
        public long duration = -1;
    }
}
