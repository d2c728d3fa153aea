package unnamed;

import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;

/**
 * Queued on the remote-config listener of the suggestions screen: when the config arrives, the
 * list of suggested apps is reloaded.
 */
public final class SuggestionsTask implements Runnable {
    public final SuggestionsActivity activity;
    public final int kind;

    public SuggestionsTask(SuggestionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.loadSuggestions();
        }
    }
}
