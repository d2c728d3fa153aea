/*
 * Holds Track values in the tracks field, built from the list passed to the constructor; the
 * static block builds an empty instance and two field keys and discards all three results.
 */
package unnamed;

import java.util.List;

public final class ImmutableTrackList
{
    public static final int VERSION;
    public final com.google.common.collect.f<Track> tracks;
    
    static {
        VERSION = 0;
        final com.google.common.collect.f.b emptyIterator = com.google.common.collect.f.b;
        new ImmutableTrackList(com.google.common.collect.j.e);
        MediaUtil.toFieldKey(0);
        MediaUtil.toFieldKey(1);
    }
    
    public ImmutableTrackList(final List list) {
        this.tracks = com.google.common.collect.f.m(list);
    }
}
