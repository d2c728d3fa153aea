/*
 * A CardView that can turn into a pill shape. When AppFlags.roundedCardsEnabled is set at
 * inflation, a one-time pre-draw listener sets the corner radius to half the height. The ripple
 * colour setter does nothing and the getter returns null.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import unnamed.AppFlags;

public class RoundedCardView extends CardView {

    /**
     * Makes sure the radius is changed at most once for each instance.
     */
    public boolean radiusApplied = false;


    public RoundedCardView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setRippleColor(ColorStateList stateList) {
    }

    @Nullable
    public ColorStateList getRippleColor() {
        return null;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (AppFlags.roundedCardsEnabled){
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself on its first call. If the height is still 0
                    // then, the radius is never set later.
                    if (getViewTreeObserver().isAlive())
                        getViewTreeObserver().removeOnPreDrawListener(this);

                    if (!radiusApplied &&
                            getHeight() != 0 &&
                            ((getHeight()/2f) != getRadius())){

                        // A height of 48 px gives a radius of 24 px, making the short ends fully
                        // round.
                        setRadius(getHeight()/2f);

                        radiusApplied = true;
                    }

                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }

    }

    private int getMagicHeightNumber() {
        // 60 dp is converted to pixels with the display density, so density 3 gives 180. The cast
        // truncates toward zero.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }
}
