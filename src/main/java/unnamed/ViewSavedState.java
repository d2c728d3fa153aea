/*
 * Carries three ints of view state along with the superclass state through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ViewSavedState extends View.BaseSavedState {
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    public ViewSavedState(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass state is written first and the three ints follow in a fixed order.
        // createFromParcel reads them back in the same order, so reordering either side would swap
        // values.
        super.writeToParcel(out, flags);
        out.writeInt(firstValue);
        out.writeInt(secondValue);
        out.writeInt(thirdValue);
    }

    public static final Parcelable.Creator<ViewSavedState> CREATOR
        = new Parcelable.Creator<ViewSavedState>() {

        public ViewSavedState createFromParcel(Parcel source) {
            // The Parcel constructor consumes the superclass state first, which leaves the read
            // position at the first int.
            ViewSavedState savedState = new ViewSavedState(source);
            savedState.firstValue = source.readInt();
            savedState.secondValue = source.readInt();
            savedState.thirdValue = source.readInt();

            return savedState;
        }

        public ViewSavedState[] newArray(int size) {
            return new ViewSavedState[size];
        }
    };
}
