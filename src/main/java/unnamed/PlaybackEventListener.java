package unnamed;

/**
 * Listener for playback events; every event has an empty default.
 */
public interface PlaybackEventListener {
}
