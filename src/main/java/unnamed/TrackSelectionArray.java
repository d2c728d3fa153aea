/*
 * Holds a collection of TrackGroupInfo entries, read by index. Each entry pairs a TrackGroup with
 * per-track int and boolean arrays and an adaptive flag. TrackGroupInfo checks that both arrays
 * match the group length and copies them, so later changes to the caller's arrays do not reach it.
 * Equality and hashing go by content at both levels. hasSelectedTrackType scans the boolean arrays
 * for a flagged track in a group of the requested type.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class TrackSelectionArray {
    public static final TrackSelectionArray EMPTY = new TrackSelectionArray(com.google.common.collect.j.e);
    public final com.google.common.collect.f<TrackGroupInfo> groups;

    public static final class TrackGroupInfo {
        public final boolean adaptive;
        public final int length;
        public final TrackGroup trackGroup;
        public final int[] trackSupport;
        public final boolean[] trackSupported;

        public TrackGroupInfo(TrackGroup trackGroup, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSupported) {
            this.length = trackGroup.length;
            // Example: a group of 3 tracks needs both arrays of length 3, and any mismatch fails
            // checkArgument before any field is set.
            Preconditions.checkArgument(this.length == trackSupport.length && this.length == trackSupported.length);
            this.trackGroup = trackGroup;
            // A group with a single track is never adaptive, whatever adaptiveSupported says.
            this.adaptive = adaptiveSupported && this.length > 1;
            this.trackSupport = (int[]) trackSupport.clone();
            this.trackSupported = (boolean[]) trackSupported.clone();
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            boolean result = true;
            if (this == other) {
                return true;
            }
            if (other != null && TrackGroupInfo.class == other.getClass()) {
                TrackGroupInfo trackGroupInfo = (TrackGroupInfo) other;
                // Compares adaptive, the group and both arrays by content; the length field is not
                // compared.
                if (this.adaptive != trackGroupInfo.adaptive || !this.trackGroup.equals(trackGroupInfo.trackGroup) || !Arrays.equals(this.trackSupport, trackGroupInfo.trackSupport) || !Arrays.equals(this.trackSupported, trackGroupInfo.trackSupported)) {
                    result = false;
                }
                return result;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Chains the same four fields as equals with multiplier 31: group, adaptive bit, then
            // each array's content hash.
            int result = (this.trackGroup.hashCode() * 31 + (this.adaptive ? 1 : 0)) * 31;
            result = (Arrays.hashCode(this.trackSupport) + result) * 31;
            return Arrays.hashCode(this.trackSupported) + result;
        }

        static {
            Defaults.toRadixString(0);
            Defaults.toRadixString(1);
            Defaults.toRadixString(3);
            Defaults.toRadixString(4);
        }
    }

    public TrackSelectionArray(com.google.common.collect.j list) {
        this.groups = com.google.common.collect.f.m(list);
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        }
        if (other == null || TrackSelectionArray.class != other.getClass()) {
            result = false;
        } else if (!this.groups.equals(((TrackSelectionArray) other).groups)) {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.groups.hashCode();
    }

    public final boolean hasSelectedTrackType(int trackType) {
        // Returns true for the first group that has any true entry in trackSupported and a type
        // equal to trackType. Groups of another type are scanned but never match, and an empty
        // collection returns false.
        for (int index = 0; index < this.groups.size(); index++) {
            TrackGroupInfo trackGroupInfo = this.groups.get(index);
            for (boolean selected : trackGroupInfo.trackSupported) {
                if (selected) {
                    if (trackGroupInfo.trackGroup.type == trackType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static {
        Defaults.toRadixString(0);
    }
}
