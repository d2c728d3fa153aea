/*
 * Pairs each renderer's settings with its selected track by index, together with the track groups
 * and optional period info, and compares slots between two such sets.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class RendererConfigs {
    @Nullable
    public final Object info;
    public final int length;
    public final RendererSettings[] renderers;
    public final SelectedTrack[] sampleStreams;
    public final TrackSet trackGroups;

    public RendererConfigs(RendererSettings[] renderers, SelectedTrack[] sampleStreams, TrackSet trackGroups, @Nullable PeriodInfo.Key info) {
        // Both arrays must have the same length, so that an index is valid for both of them.
        Checks.checkArgument(renderers.length == sampleStreams.length);
        this.renderers = renderers;
        // The stream array is cloned, so later writes to the caller's array do not change this
        // object; the renderer array is kept as given.
        this.sampleStreams = (SelectedTrack[]) sampleStreams.clone();
        this.trackGroups = trackGroups;
        this.info = info;
        this.length = renderers.length;
    }

    public final boolean isSameAt(@Nullable RendererConfigs other, int i) {
        // A null other counts as different; otherwise both the renderer and the stream at index i
        // must match under Defaults.areEqual.
        return other != null && Defaults.areEqual(this.renderers[i], other.renderers[i]) && Defaults.areEqual(this.sampleStreams[i], other.sampleStreams[i]);
    }

    public final boolean hasRenderer(int i) {
        // A null slot means no renderer is set at that index.
        return this.renderers[i] != null;
    }
}
