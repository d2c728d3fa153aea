/*
 * Connects an EditText to emoji processing. Key listeners and input connections are wrapped in
 * emoji-aware versions, and the enabled flag of the EmojiEditTextSupport text watcher is toggled.
 * applyAttributes reads the flag from styled attributes and passes it to setEmojiEnabled. On a
 * change, setEmojiEnabled removes the watcher's init callback from the b collection of the object
 * returned by androidx.emoji2.text.d.a(), then sets the flag, and when enabling reprocesses the
 * current text.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiEditTextHelper {

    @NonNull
    public final EmojiEditTextSupport helper;

    @NonNull
    public final EditText mEditText;

    public EmojiEditTextHelper(@NonNull EditText editText) {
        this.mEditText = editText;
        this.helper = new EmojiEditTextSupport(editText);
    }

    public final void setEmojiEnabled(boolean enabled) {
        EmojiTextWatcher watcher = this.helper.impl.textWatcher;
        // Nothing happens when the flag already matches, so repeated calls with the same value do
        // no work.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                androidx.emoji2.text.d emojiCompat = androidx.emoji2.text.d.a();
                EmojiTextWatcher.InitCallbackImpl callback = watcher.initCallback;
                NullPreconditions.checkNotNull(callback, "initCallback cannot be null");
                // The write lock in field a guards the removal from b, and the finally block
                // releases it even if remove throws.
                ReentrantReadWriteLock lock = emojiCompat.a;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    emojiCompat.b.remove(callback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                // Only enabling triggers a pass over the current text through updateEditText;
                // disabling leaves the text untouched here.
                EmojiTextWatcher.updateEditText(watcher.editText, androidx.emoji2.text.d.a().b());
            }
        }
    }

    @Nullable
    public final KeyListener filterKeyListener(@Nullable KeyListener keyListener) {
        // Null and NumberKeyListener instances pass through unchanged, as do listeners already of
        // type EmojiKeyListener, so wrapping never stacks. Any other listener is wrapped in a new
        // EmojiKeyListener.
        return !(keyListener instanceof NumberKeyListener) ? (keyListener instanceof EmojiKeyListener ? keyListener : keyListener == null ? null : (keyListener instanceof NumberKeyListener) ? keyListener : new EmojiKeyListener(keyListener)) : keyListener;
    }

    @Nullable
    public final EmojiInputConnection createInputConnection(@Nullable InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
        InputConnection connection;
        if (inputConnection == null) {
            connection = null;
        } else {
            EmojiEditTextSupport.Impl impl = this.helper.impl;
            // An existing EmojiInputConnection is returned as is, so wrapping never stacks; a null
            // connection yields null.
            connection = !(inputConnection instanceof EmojiInputConnection) ? new EmojiInputConnection(impl.editText, inputConnection, editorInfo) : inputConnection;
        }
        return (EmojiInputConnection) connection;
    }

    public final void applyAttributes(@Nullable AttributeSet attributeSet, int defStyleAttr) {
        boolean enabled;
        TypedArray attributes = this.mEditText.getContext().obtainStyledAttributes(attributeSet, StyleableIds.attrSetI, defStyleAttr, 0);
        try {
            // The boolean at index 14 of the styleable set becomes the enabled flag, and when it
            // is absent emoji stays enabled.
            if (attributes.hasValue(14)) {
                enabled = attributes.getBoolean(14, true);
            } else {
                enabled = true;
            }
            attributes.recycle();
            setEmojiEnabled(enabled);
        } catch (Throwable throwable) {
            attributes.recycle();
            throw throwable;
        }
    }
}
