/*
 * Runnable whose mode selects the work. Mode 0 loads configuration rules. It is skipped if
 * ErrorReporter lists ConfigLoader.class; otherwise it loads feature settings for the app id and,
 * unless they are suppressed, fetches settings and replaces RuleStore's rules from their JSON
 * before setting ConfigLoader.loaded. Other modes only read SuggestionsActivity.INITIAL_STATE.
 */
package unnamed;

import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchTask implements Runnable {
    public final int mode;

    public SwitchTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (ErrorReporter.skippedClasses.contains(ConfigLoader.class)) return;

                try {
                    FeatureSettings settings = ((FeatureSettings.Loader) null).load(
                            SdkContext.appId()
                    );
                    // Missing settings count as not suppressed, so loading goes ahead.
                    if (settings == null || !settings.suppressed) {
                        ConfigLoader instance = ConfigLoader.INSTANCE;

                        // This check is against the ConfigLoader instance, while the check at the
                        // top is against its class.
                        if (!ErrorReporter.skippedClasses.contains(instance)) {
                            try {
                                FetchedSettings fetched = SettingsFetcher.fetch(
                                        SdkContext.context(),
                                        false
                                );
                                if (fetched != null) {
                                    String configJson = fetched.configJson;
                                    if (configJson != null) {
                                        try {
                                            // The rules are cleared before the JSON is parsed, so
                                            // malformed JSON leaves the store empty.
                                            RuleStore.rules().clear();
                                            ((RuleStore.Parser) null).parse(new JSONObject(configJson));
                                        } catch (JSONException ignored) {
                                            // a malformed config is ignored
                                        }
                                    }
                                }
                            } catch (Throwable exception) {
                                // A fetch error is reported against the instance, and loading
                                // still counts as done below.
                                ErrorReporter.report(instance, exception);
                            }
                        }
                        ConfigLoader.loaded = true;
                    }
                } catch (Throwable exception) {
                    // Errors outside the fetch are reported against the class and leave loaded
                    // unchanged.
                    ErrorReporter.report(ConfigLoader.class, exception);
                }
                break;

            default:
                int initialState = SuggestionsActivity.INITIAL_STATE;
                break;
        }
    }
}
