/*
 * Handles a click for MainActivity by raising its skipPauseFinish flag, then launching
 * SuggestionsActivity on top of it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;

/**
 * Suggestions row of the main screen: opens the suggestions screen.
 */
public final class ApplySuggestionsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ApplySuggestionsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Raised before startActivity, so the flag already holds when the new screen is started.
        activity.skipPauseFinish = true;
        activity.startActivity(new Intent(activity, SuggestionsActivity.class));
    }
}
