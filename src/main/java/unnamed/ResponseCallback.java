/*
 * API callback that marks the container's session as sent only when the response has no error and
 * its JSON carries "success": true.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseCallback
    implements ApiRequest.Callback {
    public final SessionContainer container;

    public ResponseCallback(SessionContainer container) {
        this.container = container;
    }

    @Override
    public final void onCompleted(ApiResponse response) {
        SessionContainer owner = this.container;
        try {
            if (response.error != null) {
                return;
            }

            JSONObject jsonobject = response.json;
            Boolean success = null;
            if (jsonobject != null) {

                // getBoolean throws a JSONException when "success" is missing or is not a boolean;
                // the catch below swallows it and the session stays unmarked.
                success = jsonobject.getBoolean("success");

            }

            // A null JSON body leaves success null, which does not equal true, so the session is
            // not marked.
            if (NullChecks.areEqual(success, true)) {
                SessionReporter.markSent(owner.session);
            }

        } catch (JSONException e) {
            // a malformed response is ignored
        }
    }
}
