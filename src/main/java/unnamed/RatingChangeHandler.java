/*
 * Handles rating changes in the after-boost adapter. It logs the rating, marks the app as rated,
 * then sends low ratings to feedback email and high ratings to the store listing, and finally
 * notifies the adapter's listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.FeedbackEmailSender;
import com.syvano.analytics.Analytics;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

public final class RatingChangeHandler implements MaterialRatingBar.OnRatingChangeListener {
    public final AfterBoostAdapter fragment;
    public final AfterBoostAdapter.RatingHolder holder;

    public RatingChangeHandler(AfterBoostAdapter fragment, AfterBoostAdapter.RatingHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        AfterBoostAdapter adapter = this.fragment;
        Context context = adapter.context;
        // Ratings under half a star are not logged, and the event name begins with the adapter's
        // variant code.
        if (rating >= 0.5f) {
            Analytics.EventBuilder event = Analytics.newEventBuilder(context, adapter.variantCode + "_rate_given");
            event.addParam(rating, "rate");
            event.log();
        }

        // Check if user really rated.
        float currentRated = this.holder.ratingBar.getRating();
        // This reads the bar itself, not the callback argument, so the analytics event above may
        // already have been logged before this return.
        if (currentRated < 0.5f) return;

        PrefsUtil.putBoolean(PrefsStore.of(context).preferences, "is_rated", true);
        // Anything below four stars, such as 3.5, shows the sad toast and opens feedback email;
        // four or more opens the store.
        if (rating < 4.0f) {
            adapter.showToast(R.drawable.emoticon_sad, context.getString(R.string.bad_rating_toast));
            new FeedbackEmailSender().sendFeedback(context);
        } else {
            String packageName = context.getPackageName();
            try {
                // If no app handles the market link, starting it throws and the web listing is
                // tried; the thank-you toast shows only after the first launch succeeds.
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + packageName)));
                adapter.showToast(R.drawable.heart, context.getString(R.string.good_rating_toast));
            } catch (Exception e) {
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (Exception ignored) {
                }
            }
        }

        // Runs after either branch, but not after the early return above.
        AfterBoostAdapter.ActionListener listener = adapter.listener;
        if (listener != null) listener.onAction();
    }
}
