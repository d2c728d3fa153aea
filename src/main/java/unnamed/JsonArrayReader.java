/*
 * getJsonArray passes a new empty JSONArray to the utility lookup as the fallback; invoke only
 * casts its argument to AnalyticsEventListener.
 */
package unnamed;

import com.applovin.impl.sdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonArrayReader implements Listeners.Consumer {
    public static JSONArray getJsonArray(String key, JSONObject json) {
        return JsonUtils.getJSONArray(json, key, new JSONArray());
    }

    @Override public void invoke(Object arg) {
        ((AnalyticsEventListener) arg).getClass(); // inlined use check
    }
}
