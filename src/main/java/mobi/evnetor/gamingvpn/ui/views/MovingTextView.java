/*
 * Keeps four margin values, read from styled attributes, in a RectF and exposes them through
 * getters. onSaveInstanceState wraps the parent's state in SavedState together with the margins.
 * On restore, when the saved margins differ from the current ones, they replace them and every
 * listener in the public set is told. Callers add listeners to that set directly. It is cleared on
 * detach, so listeners must be added again after the view is reattached.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashSet;

import unnamed.Styleable;

/**
 * Same as <b>TextView</b> but it keeps margins from its attributes and notifies listeners
 * when restored margins differ from the current ones.
 */
public class MovingTextView extends AppCompatTextView {

    public final RectF margins = new RectF();
    /**
     * A LinkedHashSet notifies in the order listeners were added and ignores a listener that is
     * added twice. Access is synchronized on the set itself.
     */
    public final LinkedHashSet<OnMarginChangedListener> listeners = new LinkedHashSet<>();

    public MovingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MovingTextView);

        // RectF.set takes left, top, right, bottom. So attribute 1 is left, 3 is top, 2 is right
        // and 0 is bottom, and each is 0 when absent.
        margins.set(
                a.getDimension(1, 0),
                a.getDimension(3, 0),
                a.getDimension(2, 0),
                a.getDimension(0, 0)
        );

        a.recycle();
    }

    public float getMarginBottom() {
        return margins.bottom;
    }

    public float getMarginLeft() {
        return margins.left;
    }

    public float getMarginRight() {
        return margins.right;
    }

    public float getMarginTop() {
        return margins.top;
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // The cast expects the state this class produced in onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        final SavedState savedState = (SavedState) state;

        // The parent view gets back exactly the state it wrapped.
        super.onRestoreInstanceState(savedState.getSuperState());

        final RectF savedMargins = new RectF(
                SavedState.getLeft(savedState),
                SavedState.getTop(savedState),
                SavedState.getRight(savedState),
                SavedState.getBottom(savedState)
        );

        // RectF.equals compares all four floats, so identical margins cause no notification.
        if (!margins.equals(savedMargins)) {
            // Margins are replaced before listeners run, so their getters already return the
            // restored values.
            margins.set(savedMargins);

            // This locks the same set as onDetachedFromWindow, so clearing and notifying cannot
            // overlap.
            synchronized (listeners) {
                for (final OnMarginChangedListener listener : listeners) {
                    listener.onMarginChanged();
                }
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        SavedState.setLeft(ss, margins.left);
        SavedState.setTop(ss, margins.top);
        SavedState.setRight(ss, margins.right);
        SavedState.setBottom(ss, margins.bottom);

        return ss;
    }

    @Override
    public final void onDetachedFromWindow() {
        synchronized (listeners) {
            listeners.clear();
        }

        super.onDetachedFromWindow();
    }

    @Keep
    public static class SavedState extends BaseSavedState {

        private float left;
        private float top;
        private float right;
        private float bottom;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * The read order must match writeToParcel exactly: parent state, then left, top, right,
         * bottom.
         */
        public SavedState(final Parcel in) {
            super(in);
            left = in.readFloat();
            top = in.readFloat();
            right = in.readFloat();
            bottom = in.readFloat();
        }

        public static float getBottom(final SavedState state) {
            return state.bottom;
        }

        public static float getLeft(final SavedState state) {
            return state.left;
        }

        public static float getRight(final SavedState state) {
            return state.right;
        }

        public static float getTop(final SavedState state) {
            return state.top;
        }

        public static void setBottom(final SavedState state, final float bottom) {
            state.bottom = bottom;
        }

        public static void setLeft(final SavedState state, final float left) {
            state.left = left;
        }

        public static void setRight(final SavedState state, final float right) {
            state.right = right;
        }

        public static void setTop(final SavedState state, final float top) {
            state.top = top;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);

            dest.writeFloat(left);
            dest.writeFloat(top);
            dest.writeFloat(right);
            dest.writeFloat(bottom);
        }

        // required field that makes Parcelables from a Parcel
        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Called after restored margins replace different current ones; read the new values through
     * the getters.
     */
    public interface OnMarginChangedListener {
        void onMarginChanged();
    }
}
