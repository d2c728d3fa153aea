/*
 * Holds an ID3 URL link frame: the id kept by the parent class, an optional description and a url,
 * and moves it through Android Parcels. CREATOR rebuilds frames with the Parcel constructor, which
 * reads back the three strings writeToParcel writes. equals and hashCode both cover all three
 * fields and both dereference id, so id must not be null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * URL link frame.
 */
public final class UrlFrame extends Id3Frame {

    public static final Parcelable.Creator<UrlFrame> CREATOR =
            new Parcelable.Creator<UrlFrame>() {

                @Override
                public UrlFrame createFromParcel(Parcel in) {
                    return new UrlFrame(in);
                }

                @Override
                public UrlFrame[] newArray(int size) {
                    return new UrlFrame[size];
                }
            };

    @Nullable
    public final String description;
    public final String url;

    public UrlFrame(String id, @Nullable String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    /**
     * Reads id, description and url in the order writeToParcel writes them; changing one order
     * without the other silently swaps fields.
     */
    public UrlFrame(Parcel in) {
        super(in.readString());
        description = in.readString();
        url = in.readString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UrlFrame other = (UrlFrame) obj;
        return id.equals(other.id)
                && Util.areEqual(description, other.description)
                && Util.areEqual(url, other.url);
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 31; a null description or url counts as 0.
        int result = 17;
        result = 31 * result + id.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return id + ": url=" + url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(url);
    }

}
