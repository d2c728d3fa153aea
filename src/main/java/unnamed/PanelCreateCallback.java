package unnamed;

/**
 * Registered by the debug panel before its onCreate; like every ActivityCallback it leaves the
 * panel when the panel is released.
 */
public final class PanelCreateCallback extends ActivityCallback {
}
