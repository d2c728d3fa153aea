/*
 * Image view that carries a linked MovingTextView with it: alpha, translation and visibility set
 * on the image are applied to the text as well. The text is centered horizontally over the image,
 * offset by its margins and kept inside the parent's right edge. getInflateLayoutParams builds
 * full-screen, translucent overlay window parameters.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

public class WindowMovingImageView extends AppCompatImageView {

    public MovingTextView linkedText;

    public WindowMovingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static WindowManager.LayoutParams getInflateLayoutParams() {
        // API 26 and above require the application overlay type; older versions use the phone
        // type.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | 8 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );

        // Anchored at the top-left with zero offset, so the full-screen window covers the whole
        // display area.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        params.y = 0;

        return params;
    }

    /**
     * Links the text view: it follows this view from now on, and is re-aligned whenever its
     * margins change.
     */
    public void bindTextView(MovingTextView textView) {
        linkedText = textView;
        // Adds under the listener set's own lock, since the text view may change that set
        // elsewhere; the text then calls alignMovingText when its margins change.
        synchronized (textView.listeners) {
            textView.listeners.add(this::alignMovingText);
        }
        alignMovingText();
    }

    /**
     * Re-applies this view's alpha, translation and visibility to the linked text.
     */
    public void alignMovingText() {
        if (linkedText == null) {
            return;
        }
        // Sets each property to its current value so the overrides below push it to the text
        // again, for example after the text's margins change.
        setAlpha(getAlpha());
        setTranslationX(getTranslationX());
        setTranslationY(getTranslationY());
        setVisibility(getVisibility());
    }

    @Keep
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        if (linkedText != null) {
            linkedText.setAlpha(alpha);
        }
    }

    @Keep
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        if (linkedText != null) {
            float textMarginLeft = linkedText.getMarginLeft();
            float textMarginRight = linkedText.getMarginRight();
            // Example: image width 100, text width 160, translation 50 and left margin 0 give 20;
            // with parent width 400 and right margin 10 the limit is 230, so 20 is used. With no
            // View parent the limit is effectively off.
            int parentWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : Integer.MAX_VALUE;
            // Center the text over this image, but keep it inside the parent's right edge.
            linkedText.setTranslationX(Math
                    .min(translationX - (float) ((linkedText.getWidth() - getWidth())) / 2f + textMarginLeft, parentWidth - linkedText.getWidth() - textMarginRight));
        }
    }

    @Keep
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);

        if (linkedText != null) {
            float textMarginTop = linkedText.getMarginTop();
            // Vertically the text simply follows the image, shifted down by its top margin.
            linkedText.setTranslationY(translationY + textMarginTop);
        }
    }

    @Keep
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (linkedText != null) {
            linkedText.setVisibility(visibility);
        }
    }
}
