/*
 * Adds an event count and a completion flag under fixed keys to the JSON that the parent model
 * builds.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventCountReport extends VersionedFlagsModel {

  public final int eventCount;
  public final boolean eventSetComplete;

  public EventCountReport(int count, boolean isComplete) {
    eventCount = count;
    eventSetComplete = isComplete;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    // The parent's fields are kept, and these two keys are added to that same object.
    JSONObject json = super.toJson();
    json.put("fl.event.count", eventCount);
    json.put("fl.event.set.complete", eventSetComplete);
    return json;
  }
}
