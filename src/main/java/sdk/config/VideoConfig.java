package sdk.config;

/**
 * A legacy video test's source (address and video id) and its timeouts in ms; a global timeout of
 * 0 or less is none.
 */
public class VideoConfig {
    public String url = "";
    public String videoId = "";
    public long globalTimeout = 0;
    /**
     * The other three timeouts default to 10000 ms, ten seconds each.
     */
    public long initialisationTimeout = 10000;
    public long bufferingTimeout = 10000;
    public long seekingTimeout = 10000;
}
