/*
 * Sends title text, title appearance and title colour to a child TextView with id titleTextView,
 * found once inflation finishes, instead of to Toolbar's own title view. Before onFinishInflate,
 * or when no such child exists, these calls change nothing.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import mobi.evnetor.gamingvpn.R;

/**
 * A toolbar that shows its title in its own title text view.
 */
public class CustomizedTitleToolbar extends Toolbar {

    public TextView titleTextView;

    public CustomizedTitleToolbar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits until inflation completes so that children declared in XML already
        // exist.
        titleTextView = findViewById(R.id.titleTextView);
    }

    @Override
    public final void setTitleTextAppearance(Context context, int resId) {
        // The super method is never called, so these settings never reach Toolbar's built-in
        // title.
        if (titleTextView != null) {
            titleTextView.setTextAppearance(context, resId);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (titleTextView != null) {
            titleTextView.setText(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }
}
