/*
 * Styles a Material button from theme attributes at construction, falling back to app resources
 * for each value the theme leaves unset. Colors and corner radius go through getAttrOrDefault, and
 * the pill flag through getBooleanAttrOrDefault. The font is loaded only when a resource id
 * resolves. The results are applied as background tint, ripple color, corner radius and typeface.
 */
package com.syvano.common.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FontRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;

import utils.ViewUtils;

import resources.CtaAttrs;
import resources.CtaBools;
import resources.CtaColors;
import resources.CtaDimens;

public class CTAButton extends MaterialButton {
    public CTAButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so these theme-derived values replace whatever the attribute set
        // applied during construction.
        applyButtonStyle(context);
    }

    private int readDefaultStyle(Context context) {
        return ViewUtils.resolveAttrResId(context, CtaAttrs.font);
    }

    private void applyButtonStyle(Context context) {
        @ColorInt
        int backgroundColor = getAttrOrDefault(context, CtaAttrs.backgroundColor, ContextCompat.getColor(context, CtaColors.defaultBackground));
        @ColorInt
        int rippleColor = getAttrOrDefault(context, CtaAttrs.rippleColor, ContextCompat.getColor(context, CtaColors.defaultRipple));
        // A resolved value of 0 counts as unset, so a theme radius of 0 yields the default
        // dimension instead.
        int cornerRadius = getAttrOrDefault(context, CtaAttrs.cornerRadius, context.getResources().getDimensionPixelSize(CtaDimens.defaultCornerRadius));
        boolean isPill = getBooleanAttrOrDefault(context, CtaAttrs.pill, context.getResources().getBoolean(CtaBools.defaultPill));

        @FontRes
        int fontRes = ViewUtils.resolveAttrResId(context, CtaAttrs.font);
        if (fontRes == Resources.ID_NULL) {
            fontRes = readDefaultStyle(context);
        }

        Typeface typeface = null;
        if (fontRes != Resources.ID_NULL) {
            typeface = ResourcesCompat.getFont(context, fontRes);
        }

        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(backgroundColor));
        setRippleColor(ColorStateList.valueOf(rippleColor));
        // A pill uses a fixed 100dp radius converted to pixels and ignores the resolved
        // cornerRadius.
        if (isPill) {
            setCornerRadius(ViewUtils.dpToPx(context, 100f));
        } else {
            setCornerRadius(cornerRadius);
        }

        // With no font resolved, the typeface from the button's style is kept.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * Example: if the theme resolves backgroundColor to 0x00000000 (fully transparent), the value
     * equals 0 and def is returned instead, so a zero value can never be chosen through this
     * helper.
     */
    private int getAttrOrDefault(Context context, @AttrRes int attr, int def) {
        int value = ViewUtils.resolveAttrValue(context, attr);
        return value == 0 ? def : value;
    }

    private boolean getBooleanAttrOrDefault(Context context, @AttrRes int attr, boolean def) {
        TypedValue value = new TypedValue();
        // References are resolved fully; any nonzero data counts as true, and an attribute missing
        // from the theme returns def.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data != 0 : def;
    }

}
