package speedtest.engine;

/**
 * What a finished speed test measured, and the network it ran on. A connection type of 0 is
 * mobile.
 */
public class TestResult {

    public double latitude;
    public double longitude;
    public int connectionType;
    public String connectionName;
    public String networkNameSim;
    public String publicIp;
    public String ssid;
    public String internalIp;
    public long minMedianLatency;
    public long downloadSpeedTrimmed;
    public long uploadSpeedTrimmed;
}
