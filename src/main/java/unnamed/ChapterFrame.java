/*
 * Represents an ID3 chapter frame, tagged "CHAP". It holds an id, start and end times, start and
 * end offsets and an array of nested frames, and can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep one field order: id, both times, both
 * offsets, then a count and each sub-frame as a Parcelable. CREATOR is what the platform calls to
 * rebuild instances from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class ChapterFrame extends Id3Frame {
    public static final Parcelable.Creator<ChapterFrame> CREATOR = new Parcelable.Creator<ChapterFrame>() {
        @Override
        public final ChapterFrame createFromParcel(Parcel parcel) {
            return new ChapterFrame(parcel);
        }

        @Override
        public final ChapterFrame[] newArray(int i) {
            return new ChapterFrame[i];
        }
    };
    public final String chapterId;
    public final int endTime;
    public final long endOffset;
    public final int startTime;
    public final long startOffset;
    public final Id3Frame[] subFrames;

    public ChapterFrame(String str, int i, int i2, long j, long j2, Id3Frame[] id3FrameArr) {
        super("CHAP");
        this.chapterId = str;
        this.startTime = i;
        this.endTime = i2;
        this.startOffset = j;
        this.endOffset = j2;
        this.subFrames = id3FrameArr;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side alone shifts every later
     * field onto the wrong value.
     */
    public ChapterFrame(Parcel parcel) {
        super("CHAP");
        this.chapterId = parcel.readString();
        this.startTime = parcel.readInt();
        this.endTime = parcel.readInt();
        this.startOffset = parcel.readLong();
        this.endOffset = parcel.readLong();
        int readInt = parcel.readInt();
        // A count of zero gives an empty array rather than null, so writeToParcel can still read
        // its length.
        this.subFrames = new Id3Frame[readInt];
        for (int i = 0; i < readInt; i++) {
            this.subFrames[i] = (Id3Frame) parcel.readParcelable(Id3Frame.class.getClassLoader());
        }
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChapterFrame chapterFrame = (ChapterFrame) obj;
        // Sub-frames are compared element by element, so two frames holding distinct but equal
        // arrays are equal.
        if (this.startTime == chapterFrame.startTime && this.endTime == chapterFrame.endTime && this.startOffset == chapterFrame.startOffset && this.endOffset == chapterFrame.endOffset && Util.areEqual(this.chapterId, chapterFrame.chapterId) && Arrays.equals(this.subFrames, chapterFrame.subFrames)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.chapterId;
        // Starts from 17 * 31 = 527. The int casts keep only the low 32 bits of each offset, and
        // sub-frames are left out. Equal objects still get equal hashes.
        return ((((((((527 + this.startTime) * 31) + this.endTime) * 31) + ((int) this.startOffset)) * 31) + ((int) this.endOffset)) * 31) + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.chapterId);
        parcel.writeInt(this.startTime);
        parcel.writeInt(this.endTime);
        parcel.writeLong(this.startOffset);
        parcel.writeLong(this.endOffset);
        parcel.writeInt(this.subFrames.length);
        Id3Frame[] id3FrameArr = this.subFrames;
        int length = id3FrameArr.length;
        for (int i2 = 0; i2 < length; i2 += 1) {
            parcel.writeParcelable(id3FrameArr[i2], 0);
        }
    }
}
