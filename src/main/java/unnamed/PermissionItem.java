package unnamed;

/**
 * One permission of the permission popup: the settings action that grants it, its explanation,
 * and whether it is granted (re-read on each resume).
 */
public final class PermissionItem {
    public final String action;
    public final String text;
    public boolean granted = false;

    public PermissionItem(String action, String text) {
        this.action = action;
        this.text = text;
    }
}
