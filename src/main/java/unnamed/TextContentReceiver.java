/*
 * Pastes clip data into an editable TextView. Each item's text, plain or styled as the flags ask,
 * is placed at the cursor: the first item replaces the current selection and each later one is
 * added after a newline. Content from source 2, the input method, is returned unhandled;
 * everything else is consumed and null is returned.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public final class TextContentReceiver implements OnReceiveContentListener {

    @Nullable
    @Override
    public ContentInfoCompat onReceiveContent(@NonNull View view, @NonNull ContentInfoCompat content) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Objects.toString(content);
        }
        ContentInfoCompat firstItem = content;
        if (firstItem.getSource() == 2) {
            return content;
        }
        ClipData clip = firstItem.getClip();
        int flags = content.getFlags();
        // The view must be a TextView whose text is Editable, or these casts throw
        // ClassCastException.
        TextView target = (TextView) view;
        Editable editable = (Editable) target.getText();
        Context context = target.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            // Flag bit 1 asks for plain text without styling
            if ((flags & 1) != 0) {
                CharSequence maybeStyled = item.coerceToText(context);
                itemText = (maybeStyled instanceof Spanned)
                        ? maybeStyled.toString() : maybeStyled;
            } else {
                itemText = item.coerceToStyledText(context);
            }
            // Items with no text are skipped and do not count as the first.
            if (itemText == null) continue;
            if (!didFirst) {
                // Example: selection start 7 and end 3 give start 3 and end 7; with no selection
                // both are -1 and clamp to 0, so the text goes at the start.
                int start = Math.max(0, Math.min(
                        Selection.getSelectionStart(editable),
                        Selection.getSelectionEnd(editable)));
                int end = Math.max(0, Math.max(
                        Selection.getSelectionStart(editable),
                        Selection.getSelectionEnd(editable)));
                Selection.setSelection(editable, end);
                editable.replace(start, end, itemText);
                didFirst = true;
            } else {
                editable.insert(Selection.getSelectionEnd(editable), "\n");
                editable.insert(Selection.getSelectionEnd(editable), itemText);
            }
        }
        return null;
    }
}
