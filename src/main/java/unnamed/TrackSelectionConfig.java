/*
 * Holds a fixed set of track-selection limits and preferences: video size, frame-rate and bitrate
 * caps, viewport size, language and MIME-type preferences, audio caps, overrides and disabled
 * track types. A Builder supplies the values and the constructor copies each one across, so later
 * edits to the builder's primitive fields do not reach an existing config. equals and hashCode
 * cover the same fields and must be kept in step whenever a field is added or removed.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;

public class TrackSelectionConfig {
    public final com.google.common.collect.g<OverrideGroup, OverrideEntry> selectionOverridesByGroup;
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;
    public final int viewportWidth;
    public final int viewportHeight;
    public final boolean viewportOrientationMayChange;
    public final com.google.common.collect.f<String> preferredAudioLanguages;
    public final com.google.common.collect.f<String> preferredTextLanguages;
    public final int maxAudioChannelCount;
    public final int maxAudioBitrate;
    public final com.google.common.collect.f<String> preferredAudioMimeTypes;
    public final com.google.common.collect.f<String> preferredTextRoleFlags;
    public final int disabledTrackTypeFlags;
    public final SelectionOverrides selectionOverrides;
    public final com.google.common.collect.h<Integer> disabledTrackTypes;

    static {
        Builder defaultBuilder = new Builder();
        new TrackSelectionConfig(defaultBuilder);
        FieldKeys.forIndex(1);
        FieldKeys.forIndex(2);
        FieldKeys.forIndex(3);
        FieldKeys.forIndex(4);
        KeyBatch.of(5, 6, 7, 8, 9);
        KeyBatch.of(10, 11, 12, 13, 14);
        KeyBatch.of(15, 16, 17, 18, 19);
        KeyBatch.of(20, 21, 22, 23, 24);
        KeyBatch.of(25, 26, 27, 28, 29);
        FieldKeys.forIndex(30);
        FieldKeys.forIndex(31);
    }

    /**
     * Reads every builder field once; the map and set go through g.a and h.n, so their stored
     * types differ from the builder's HashMap and HashSet, while the f-typed string lists are
     * stored as the very references the builder holds.
     */
    public TrackSelectionConfig(Builder builder) {
        maxVideoWidth = builder.maxVideoWidth;
        maxVideoHeight = builder.maxVideoHeight;
        maxVideoFrameRate = builder.maxVideoFrameRate;
        maxVideoBitrate = builder.maxVideoBitrate;
        viewportWidth = builder.viewportWidth;
        viewportHeight = builder.viewportHeight;
        viewportOrientationMayChange = builder.viewportOrientationMayChange;
        preferredAudioLanguages = builder.preferredAudioLanguages;
        preferredTextLanguages = builder.preferredTextLanguages;
        maxAudioChannelCount = builder.maxAudioChannelCount;
        maxAudioBitrate = builder.maxAudioBitrate;
        preferredAudioMimeTypes = builder.preferredAudioMimeTypes;
        selectionOverrides = builder.selectionOverrides;
        preferredTextRoleFlags = builder.preferredTextRoleFlags;
        disabledTrackTypeFlags = builder.disabledTrackTypeFlags;
        selectionOverridesByGroup = com.google.common.collect.g.a(builder.selectionOverridesByGroup);
        disabledTrackTypes = com.google.common.collect.h.n(builder.disabledTrackTypes);
    }

    @Override
    public boolean equals(@Nullable final Object obj) {
        // Identity and null checks come first; comparing getClass means a subclass instance never
        // equals a base instance, even with identical fields.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final TrackSelectionConfig trackSelectionConfig = (TrackSelectionConfig) obj;
        // Primitive fields are compared before the collections, so a mismatch in a cheap field
        // returns before any collection equals runs; selectionOverridesByGroup goes through i.a
        // with the other config's map passed first.
        return this.maxVideoWidth == trackSelectionConfig.maxVideoWidth && this.maxVideoHeight == trackSelectionConfig.maxVideoHeight && this.maxVideoFrameRate == trackSelectionConfig.maxVideoFrameRate && this.maxVideoBitrate == trackSelectionConfig.maxVideoBitrate && this.viewportOrientationMayChange == trackSelectionConfig.viewportOrientationMayChange && this.viewportWidth == trackSelectionConfig.viewportWidth && this.viewportHeight == trackSelectionConfig.viewportHeight && this.preferredAudioLanguages.equals(trackSelectionConfig.preferredAudioLanguages) && this.preferredTextLanguages.equals(trackSelectionConfig.preferredTextLanguages) && this.maxAudioChannelCount == trackSelectionConfig.maxAudioChannelCount && this.maxAudioBitrate == trackSelectionConfig.maxAudioBitrate && this.preferredAudioMimeTypes.equals(trackSelectionConfig.preferredAudioMimeTypes) && this.selectionOverrides.equals(trackSelectionConfig.selectionOverrides) && this.preferredTextRoleFlags.equals(trackSelectionConfig.preferredTextRoleFlags) && this.disabledTrackTypeFlags == trackSelectionConfig.disabledTrackTypeFlags && com.google.common.collect.i.a(trackSelectionConfig.selectionOverridesByGroup, this.selectionOverridesByGroup) && this.disabledTrackTypes.equals(trackSelectionConfig.disabledTrackTypes);
    }

    @Override
    public int hashCode() {
        // Follows the usual multiply-by-31 chain. 28629151 is 31 to the fifth, 961 is 31 squared
        // and 887503681 is 31 to the sixth, so each equals several multiply-by-31 steps that add
        // nothing. For example, with maxVideoWidth 1 the chain starts at 32, then 32 * 31 +
        // maxVideoHeight. Int overflow simply wraps, which does not harm a hash.
        int result = (((((((this.maxVideoWidth + 31) * 31 + this.maxVideoHeight) * 31 + this.maxVideoFrameRate) * 31 + this.maxVideoBitrate) * 28629151
                + (this.viewportOrientationMayChange ? 1 : 0)) * 31 + this.viewportWidth) * 31 + this.viewportHeight) * 31;
        result = (this.preferredAudioLanguages.hashCode() + result) * 961;
        result = (((this.preferredTextLanguages.hashCode() + result) * 961 + this.maxAudioChannelCount) * 31 + this.maxAudioBitrate) * 31;
        // The constant added in the next statement stands in for selectionOverrides.hashCode(), so
        // it must change if SelectionOverrides.hashCode ever does, or equal configs could hash
        // differently.
        result = (this.preferredAudioMimeTypes.hashCode() + result) * 31;
        // selectionOverrides always hashes to 29791
        result = ((this.preferredTextRoleFlags.hashCode() + (result + 29791) * 31) * 31 + this.disabledTrackTypeFlags) * 887503681;
        result = (this.selectionOverridesByGroup.hashCode() + result) * 31;
        // Each of the seventeen fields compared in equals feeds this hash, selectionOverrides
        // through its constant, which keeps equal configs' hashes equal.
        return this.disabledTrackTypes.hashCode() + result;
    }

    /**
     * Collects the values for one config. The final fields keep their constructor defaults, so
     * only the viewport fields, preferredTextRoleFlags and disabledTrackTypeFlags can be
     * reassigned, while the map and set stay mutable in content.
     */
    public static class Builder {
        public final int maxVideoWidth;
        public final int maxVideoHeight;
        public final int maxVideoFrameRate;
        public final int maxVideoBitrate;
        public final com.google.common.collect.f<String> preferredAudioLanguages;
        public final com.google.common.collect.f<String> preferredTextLanguages;
        public final int maxAudioChannelCount;
        public final int maxAudioBitrate;
        public final com.google.common.collect.f<String> preferredAudioMimeTypes;
        public final SelectionOverrides selectionOverrides;
        public final HashMap<OverrideGroup, OverrideEntry> selectionOverridesByGroup;
        public final HashSet<Integer> disabledTrackTypes;
        public com.google.common.collect.f<String> preferredTextRoleFlags;
        public int viewportWidth;
        public int viewportHeight;
        public boolean viewportOrientationMayChange;
        public int disabledTrackTypeFlags;

        @Deprecated
        public Builder() {
            // Every numeric cap and both viewport sizes start at Integer.MAX_VALUE, and through
            // the chained assignments all four string collections start as the same j.e reference.
            maxVideoWidth = Integer.MAX_VALUE;
            maxVideoHeight = Integer.MAX_VALUE;
            maxVideoFrameRate = Integer.MAX_VALUE;
            maxVideoBitrate = Integer.MAX_VALUE;
            viewportWidth = Integer.MAX_VALUE;
            viewportHeight = Integer.MAX_VALUE;
            viewportOrientationMayChange = true;
            preferredAudioLanguages = com.google.common.collect.j.e;
            preferredTextLanguages = preferredAudioLanguages;
            maxAudioChannelCount = Integer.MAX_VALUE;
            maxAudioBitrate = Integer.MAX_VALUE;
            preferredAudioMimeTypes = preferredTextLanguages;
            selectionOverrides = SelectionOverrides.EMPTY;
            preferredTextRoleFlags = preferredAudioMimeTypes;
            disabledTrackTypeFlags = 0;
            selectionOverridesByGroup = new HashMap<OverrideGroup, OverrideEntry>();
            disabledTrackTypes = new HashSet<Integer>();
        }

        /**
         * Sets width then height from the arguments and always resets viewportOrientationMayChange
         * to true; it returns this for chaining.
         */
        public Builder setViewportSize(final int n, final int n2) {
            viewportWidth = n;
            viewportHeight = n2;
            viewportOrientationMayChange = true;
            return this;
        }
    }

    /**
     * Carries no state, so every instance equals every other and all share one constant hash;
     * EMPTY is the shared default instance.
     */
    public static final class SelectionOverrides {
        public static final SelectionOverrides EMPTY = new SelectionOverrides();

        static {
            FieldKeys.forIndex(1);
            FieldKeys.forIndex(2);
            FieldKeys.forIndex(3);
        }

        @Override
        public final boolean equals(@Nullable final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact-class comparison keeps subclass instances unequal to this class.
            if (SelectionOverrides.class != obj.getClass()) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Constant because all instances compare equal; TrackSelectionConfig.hashCode relies
            // on this exact value.
            return 29791;
        }
    }
}
