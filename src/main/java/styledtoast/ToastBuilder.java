package styledtoast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds a toast with a rounded coloured background, an optional icon and coloured text.
 */
public final class ToastBuilder {

    private ToastBuilder() {
    }

    /**
     * @param tintColor  background colour, applied when shouldTint is true
     * @param textColor  colour of the text and of the icon
     * @param duration   Toast.LENGTH_SHORT, Toast.LENGTH_LONG or a time in milliseconds
     * @param withIcon   whether the icon is shown
     * @param shouldTint whether the background takes tintColor
     */
    public static Toast create(Context context, String message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        Toast toast = new Toast(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        background.setColor(shouldTint ? tintColor : 0xFF323232);
        layout.setBackground(background);

        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            Drawable tinted = icon.mutate();
            tinted.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            iconView.setImageDrawable(tinted);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(padding / 2);
            layout.addView(iconView, params);
        }

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(text);

        toast.setView(layout);
        toast.setDuration(duration);
        return toast;
    }
}
