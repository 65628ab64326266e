package sdk.core.video;

/**
 * Keeps the bytes the app received during a playback on its player.
 */
public class TrafficListener {
    private final VideoPlayer player;

    public TrafficListener(VideoPlayer player) {
        this.player = player;
    }

    public void onTraffic(long receivedBytes) {
        player.trafficBytes = receivedBytes;
    }
}
