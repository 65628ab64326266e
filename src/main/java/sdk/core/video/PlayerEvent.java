package sdk.core.video;

/**
 * A playback as it stands: its address, state, position in ms and bytes loaded.
 */
public class PlayerEvent {
    public String url;
    public PlayerState state;
    /**
     * A new event leaves these at 0, while the progress reporter's shared event keeps its last
     * progress values.
     */
    public long position;
    public long bytes;
}
