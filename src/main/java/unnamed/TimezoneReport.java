/*
 * Adds a timezone to the JSON that the parent model builds.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimezoneReport extends VersionedFlagsModel {

  public final String timezone;

  public TimezoneReport(String tz) {
    // Null is stored as empty, and toJson leaves the key out when it is empty, so no blank
    // timezone is written.
    this.timezone = tz == null ? "" : tz;
  }

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject json = super.toJson();

    String timezone = this.timezone;
    if (!TextUtils.isEmpty(timezone)) {
      json.put("fl.timezone.value", timezone);
    }
    return json;
  }
}
