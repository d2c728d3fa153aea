/*
 * Span that sets one fixed typeface on the paint both when text is measured and when it is drawn.
 */
package mobi.evnetor.gamingvpn.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface toApply) {
        paint.setTypeface(toApply);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting it for measurement too keeps widths and line breaks in step with the drawn
        // glyphs.
        applyTypeface(paint, this.typeface);
    }
}
