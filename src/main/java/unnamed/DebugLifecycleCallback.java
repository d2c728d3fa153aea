package unnamed;

/**
 * The debug panel's lifecycle callback; like every ActivityCallback it leaves the panel when the
 * panel is released.
 */
public final class DebugLifecycleCallback extends ActivityCallback {
}
