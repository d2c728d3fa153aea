/*
 * Keeps a bit set of flags, starting at 1 by default or at 0 through the int constructor, and
 * serializes it under a version key.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VersionedFlagsModel {

    public int flags;

    public VersionedFlagsModel() {
        this.flags = 1;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("fl.frame.version", this.flags);

        return jSONObject;
    }

    public void addFlag(int flag) {
        this.flags = flag | this.flags;
    }

    /**
     * True only when every bit of flag is set: with flags 1, hasFlag(3) is false.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    // Leaves the flags at zero.
    public VersionedFlagsModel(int ignored) {
    }
}
