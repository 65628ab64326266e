package app.sdk.player;

/**
 * The video player core that a job's video test plays through.
 */
public interface PlayerCore {
}
