/*
 * Styles a Material call-to-action button at construction from theme attributes, falling back to
 * bundled color, dimension, boolean and font resources when an attribute gives nothing. The
 * constructor runs applyButtonStyle, which resolves each setting through resolveIntAttr,
 * resolveBooleanAttr or the font lookup. It then applies the background tint, ripple, corner
 * radius and typeface. No state is kept in fields.
 */
package com.syvano.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import fonts.FontLoader;
import utils.Utils;

public class CTAButton extends MaterialButton {

    public CTAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styling runs after the superclass has applied its own XML attributes, so these values
        // replace them.
        applyButtonStyle(context);
    }

    private int resolveFontFamily(@NonNull Context context) {
        return Utils.resolveFontResource(context, R.attr.ctaButtonFontFamily);
    }

    private void applyButtonStyle(@NonNull Context context) {
        int backgroundColor = resolveIntAttr(context, R.attr.ctaButtonBackgroundColor,
                androidx.core.content.ContextCompat.getColor(context, R.color.cta_button_background));
        int rippleColor = resolveIntAttr(context, R.attr.ctaButtonRippleColor,
                androidx.core.content.ContextCompat.getColor(context, R.color.cta_button_ripple));
        // resolveIntAttr treats 0 as unset, so a theme value of 0 here falls back to the resource
        // default. The same holds for a fully transparent color above.
        int cornerRadiusPx = resolveIntAttr(context, R.attr.ctaButtonCornerRadius,
                context.getResources().getDimensionPixelSize(R.dimen.cta_button_corner_radius));
        boolean isPill = resolveBooleanAttr(context, R.attr.ctaButtonRoundedCorners,
                context.getResources().getBoolean(R.bool.cta_button_rounded_corners));

        int fontFamily = Utils.resolveFontResource(context, R.attr.ctaButtonFontFamily);
        if (fontFamily == 0) fontFamily = resolveFontFamily(context);
        // A font id of 0 means no font was found, so the button keeps its inherited typeface.
        @Nullable Typeface typeface = fontFamily == 0 ? null : FontLoader.getFont(context, fontFamily);

        androidx.core.view.ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(backgroundColor));
        setRippleColor(ColorStateList.valueOf(rippleColor));

        if (isPill) {
            // The pill shape ignores cornerRadiusPx. A 100dp radius, converted to pixels, fully
            // rounds the ends whenever the button is at most 200dp tall.
            setCornerRadius(Utils.dpToPx(context, 100.0F));
        } else {
            setCornerRadius(cornerRadiusPx);
        }

        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private int resolveIntAttr(@NonNull Context context, int attr, int defaultValue) {
        int value = Utils.resolveAttribute(context, attr);
        // A 0 from Utils.resolveAttribute counts as unset. For example, an attribute that resolves
        // to 0 returns defaultValue instead.
        return value == 0 ? defaultValue : value;
    }

    // A boolean set in the theme wins; otherwise the default applies.
    private boolean resolveBooleanAttr(@NonNull Context context, int attr, boolean defaultValue) {
        android.util.TypedValue value = new android.util.TypedValue();
        // With resolveRefs set to true, references are followed, and any nonzero data counts as
        // true.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data != 0 : defaultValue;
    }
}
