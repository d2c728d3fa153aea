/*
 * Adds the counter under key fl.frame.log.counter to the JSON object the parent's toJson builds.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class FrameLogCounterEvent extends VersionedFlagsModel {
    public final long counter;

    public FrameLogCounterEvent(long counter) {
        this.counter = counter;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();
        result.put("fl.frame.log.counter", counter);
        return result;
    }
}
