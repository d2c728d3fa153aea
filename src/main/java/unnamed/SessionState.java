package unnamed;

/**
 * A boost session of the bubble controller; active while the bubble is wanted.
 */
public class SessionState {

    public boolean active;
}
