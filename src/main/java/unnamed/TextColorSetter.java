package unnamed;

import android.view.View;
import android.widget.TextView;

import app.recycler.util.BgnUtils;

/**
 * Gives every TextView it is applied to the same text color.
 */
public final class TextColorSetter implements BgnUtils.Consumer<View> {
    public final int color;

    public TextColorSetter(int color) {
        this.color = color;
    }

    @Override
    public void accept(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
