/*
 * Shows a rating prompt. When a finger lifts from the bar, a non-zero rating is logged. A rating
 * of at least 1 marks the app as rated. Below 4 it opens the feedback email, otherwise the store
 * page, and then the dialog closes. The dismiss listener runs only when the dialog closes without
 * such a rating, for example through Cancel or Not now.
 */
package dialogs;

import prefs.AppPreferences;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.analytics.BgnAnalytics;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;
import mobi.evnetor.gamingvpn.utils.FeedbackEmailSender;

import org.jetbrains.annotations.NotNull;

public class RatingDialog extends BaseDialogFragment {
    public static final String TAG = "Y9.h";

    private MaterialRatingBar ratingBar;
    private Runnable dismissListener;
    /**
     * Cleared before a rating-driven dismiss so that onDismiss skips the dismiss listener.
     */
    private boolean dismissCallbackEnabled = true;

    /**
     * Always returns false, leaving each event to the rating bar's own handling. Example: 0.5 is
     * logged but is below 1, so nothing else happens. 3.5 sends feedback email, and 4 opens the
     * store page.
     */
    private boolean onRatingTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (ratingBar.getRating() != 0f)
                BgnAnalytics.createEvent(getContext(), "nav_view_rate_given").addParam("rate", ratingBar.getRating()).send();
            if (ratingBar.getRating() < 1f)
                return false;

            AppPreferences.getInstance(getContext()).setRated(true);
            dismissCallbackEnabled = false;
            if (ratingBar.getRating() < 4f) {
                new FeedbackEmailSender().sendFeedback(requireContext());
            } else {
                final String appPackageName = getContext().getPackageName();
                // Tries the market scheme first. If no activity handles it, it falls back to the
                // https store URL for the same package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
            dismiss();
        }
        return false;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onNotNowClicked(View view) {
        BgnAnalytics.createEvent(requireContext(), "Rating_dialog_not_now_click").send();
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rating;
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null && dismissCallbackEnabled)
            dismissListener.run();
    }

    @Override
    public void onResume() {
        super.onResume();
        BgnAnalytics.createEvent(requireContext(), "Rating_dialog_screen_view").send();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratingBar = view.findViewById(R.id.rating_bar);
        ratingBar.setOnTouchListener(this::onRatingTouch);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.btn_not_now).setOnClickListener(this::onNotNowClicked);
    }
}
