/*
 * A ViewTags.TagProperty for view text: reads and writes go through ViewTags.TextAccess, and a
 * change is detected only when the text content differs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class TextTagProperty extends ViewTags.TagProperty {

    public TextTagProperty(int i, Class cls, int i2, int i3) {
        super(i, cls, i2, i3);
    }

    @Override
    public final Object getValue(View view) {
        return ViewTags.TextAccess.getText(view);
    }

    @Override
    public final void setValue(View view, Object obj) {
        ViewTags.TextAccess.setText(view, (CharSequence) obj);
    }

    @Override
    public final boolean valuesDiffer(Object obj, Object obj2) {
        // TextUtils.equals compares character content and treats two nulls as equal, so equal
        // strings in different objects count as unchanged.
        return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
    }
}
