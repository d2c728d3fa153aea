/*
 * Handles each poll response of a device login flow. Responses that arrive after the flow has
 * completed are ignored. Error codes 1349174 and 1349172 schedule another poll. 1349152 clears the
 * advertised user code and restarts the login, or cancels when there is no pending request.
 * 1349173 cancels, and any other error is reported. A response without an error is parsed for the
 * access token and expiry values and passed to onSuccess.
 */
package unnamed;

import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultCallback implements ApiRequest.Callback {
    public final LoginFlow loginManager;

    public LoginResultCallback(LoginFlow loginFlow) {
        this.loginManager = loginFlow;
    }

    @Override
    public final void onCompleted(ApiResponse response) {
        LoginFlow loginFlow = this.loginManager;
        // Checking the completed flag first means a late poll reply cannot report success or
        // failure twice.
        if (!loginFlow.completed.get()) {
            RequestError error = response.error;
            if (error != null) {
                int resultCode = error.errorCode;
                if (resultCode != 1349174 && resultCode != 1349172) {
                    if (resultCode == 1349152) {
                        LoginFlow.RequestState dataSource = loginFlow.currentRequestState;
                        if (dataSource != null) {
                            DeviceRequestHelper.cleanUpAdvertisement(dataSource.userCode);
                        }

                        AuthClient.Request pendingRequest = loginFlow.request;
                        if (pendingRequest != null) {
                            loginFlow.startLogin(pendingRequest);
                        } else {
                            loginFlow.onCancel();
                        }
                    } else if (resultCode == 1349173) {
                        loginFlow.onCancel();
                    } else {
                        FacebookException exception = error.exception;
                        FacebookException failure = exception;
                        // Some errors carry no exception, so a new generic one is created to keep
                        // onError's argument non-null.
                        if (exception == null) {
                            failure = new FacebookException();
                        }

                        loginFlow.onError(failure);
                    }
                } else {
                    loginFlow.schedulePoll();
                }
            } else {
                try {
                    JSONObject resultJSONObject = response.jsonObject;
                    // A missing body becomes an empty object, so getString throws JSONException
                    // and the flow ends in onError rather than a NullPointerException.
                    if (resultJSONObject == null) {
                        resultJSONObject = new JSONObject();
                    }

                    String accessToken = resultJSONObject.getString("access_token");
                    // access_token and expires_in are required and throw when absent; optLong
                    // returns 0 when the data access expiry is missing.
                    loginFlow.onSuccess(accessToken, resultJSONObject.getLong("expires_in"), resultJSONObject.optLong("data_access_expiration_time"));
                } catch (JSONException exception) {
                    loginFlow.onError(new FacebookException(exception));
               }
            }
        }

    }
}
