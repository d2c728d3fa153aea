package mobi.evnetor.gamingvpn.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.StringRes;

public class SpanUtils {

    /**
     * Builds a styled copy of a string resource by finding each listed substring resource in it
     * and attaching every given span to that range.
     */
    public static Spannable createSpannableWithSpans(Context context, @StringRes int stringRes, int[] spannableParts, Object... spans) {
        String fullText = context.getString(stringRes);
        SpannableString text = new SpannableString(fullText);

        for (int spannablePartId : spannableParts) {
            String spannablePart = context.getString(spannablePartId);
            // Only the first occurrence is styled, and each part must occur in the full text,
            // because a start of -1 gives setSpan an invalid range.
            int start = fullText.indexOf(spannablePart);

            for (Object span : spans) {
                // A CharacterStyle that is already attached is wrapped in a new object, because
                // setting the same span object again would move it off its earlier range; spans of
                // other types are passed as they are.
                Object target = (span instanceof CharacterStyle && text.getSpanStart(span) >= 0)
                        ? CharacterStyle.wrap((CharacterStyle) span) : span;
                text.setSpan(target, start, start + spannablePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
