/*
 * Keeps an ordered playlist of child media sources and builds a combined timeline from them. Each
 * MediaSourceEntry records where its windows start in the combined list (firstWindowIndex).
 * addMediaSources and removeMediaSourceRange shift the entries after the change, and
 * createTimeline recomputes every offset from scratch. Once prepared is true, added entries go
 * through prepareChildSource, which registers a ChildSourceHolder, and removed entries are torn
 * down by maybeReleaseMediaSource when no media period of theirs is active. MediaSourceEventRelay
 * rewrites child events into playlist terms and posts them through the handler field.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Objects;

public final class ExoMediaSourceManager {
    public final nt4 playerId;
    public final l03 handler;
    public final pa2 mediaSourceFactory;
    public final k9 listener;
    /**
     * Outstanding media periods mapped to the entry that created them, compared by object
     * identity; releaseChildSource takes them out.
     */
    public final IdentityHashMap<androidx.media3.exoplayer.source.g, MediaSourceEntry> mediaSourceToEntry;
    /**
     * Entries keyed by uid, updated together with entries on add and remove.
     */
    public final HashMap uidToEntry;
    /**
     * Entries in playlist order; list position and firstWindowIndex must agree.
     */
    public final ArrayList entries;
    /**
     * Holder per prepared entry, needed to undo its registration in maybeReleaseMediaSource.
     */
    public final HashMap<MediaSourceEntry, ChildSourceHolder> entryToHolder;
    /**
     * Entries on which releaseUnusedMediaSources calls m once they have no active media periods.
     */
    public final HashSet pendingRemoval;
    public ev5 shuffleOrder;
    /**
     * When true, addMediaSources prepares new entries and removeMediaSourceRange tries to release
     * removed ones.
     */
    public boolean prepared;
    /**
     * Passed to each child's k call in prepareChildSource; may be null.
     */
    @Nullable
    public il6 mediaTransferListener;

    public ExoMediaSourceManager(pa2 mediaSourceFactory, k9 listener, l03 handler, nt4 playerId) {
        this.playerId = playerId;
        this.mediaSourceFactory = mediaSourceFactory;
        this.shuffleOrder = new ev5.a();
        this.mediaSourceToEntry = new IdentityHashMap();
        this.uidToEntry = new HashMap();
        this.entries = new ArrayList();
        this.listener = listener;
        this.handler = handler;
        this.entryToHolder = new HashMap();
        this.pendingRemoval = new HashSet();
    }

    /**
     * Inserts entriesToAdd at index and returns the rebuilt timeline. Example: A has 3 windows at
     * offset 0 and B has 2 at offset 3; inserting C with 4 windows at index 1 gives C offset 0+3=3
     * and shifts B to 3+4=7.
     */
    public final uh6 addMediaSources(int index, ArrayList entriesToAdd, ev5 shuffleOrder) {
        // An empty list changes nothing, not even the shuffle order, and the current timeline is
        // still returned.
        if (!entriesToAdd.isEmpty()) {
            this.shuffleOrder = shuffleOrder;
            int insertionIndex = index;

            while (insertionIndex < index + entriesToAdd.size()) {
                MediaSourceEntry entry = (MediaSourceEntry) entriesToAdd.get(insertionIndex - index);
                ArrayList entries = this.entries;
                // A new entry starts right after the previous entry's windows, or at 0 at the
                // head; removed and activeMediaPeriods are reset so a reused entry starts clean.
                if (insertionIndex > 0) {
                    MediaSourceEntry previous = (MediaSourceEntry) entries.get(insertionIndex - 1);
                    op2 previousTimeline = previous.mediaSource.o;
                    int previousFirstWindowIndex = previous.firstWindowIndex;
                    int previousWindowCount = previousTimeline.b.o();
                    entry.firstWindowIndex = previousFirstWindowIndex + previousWindowCount;
                    entry.removed = false;
                    entry.activeMediaPeriods.clear();
                } else {
                    entry.firstWindowIndex = 0;
                    entry.removed = false;
                    entry.activeMediaPeriods.clear();
                }

                op2 timeline = entry.mediaSource.o;
                int windowCount = timeline.b.o();

                // Shift the entries after the insertion point by the new entry's window count.
                for (int i = insertionIndex; i < entries.size(); ++i) {
                    MediaSourceEntry following = (MediaSourceEntry) entries.get(i);
                    following.firstWindowIndex = following.firstWindowIndex + windowCount;
                }

                // Inserting after the shift keeps the new entry itself from being shifted.
                entries.add(insertionIndex, entry);
                this.uidToEntry.put(entry.uid, entry);
                if (this.prepared) {
                    this.prepareChildSource(entry);
                    // With no outstanding media period the entry is queued for
                    // releaseUnusedMediaSources; otherwise m is called on its child at once.
                    if (this.mediaSourceToEntry.isEmpty()) {
                        this.pendingRemoval.add(entry);
                    } else {
                        ChildSourceHolder holder = this.entryToHolder.get(entry);
                        if (holder != null) {
                            holder.mediaSource.m(holder.caller);
                        }
                    }
                }

                ++insertionIndex;
            }
        }

        return this.createTimeline();
    }

    /**
     * Offsets are a running sum of window counts: counts 3, 2, 4 give 0, 3, 5. An empty playlist
     * returns the shared uh6.a_4 constant.
     */
    public final uh6 createTimeline() {
        ArrayList entries = this.entries;
        if (entries.isEmpty()) {
            return uh6.a_4;
        } else {
            int windowOffset = 0;

            for (int i = 0; i < entries.size(); ++i) {
                MediaSourceEntry entry = (MediaSourceEntry) entries.get(i);
                entry.firstWindowIndex = windowOffset;
                op2 timeline = entry.mediaSource.o;
                int windowCount = timeline.b.o();
                windowOffset += windowCount;
            }

            return new st4(entries, this.shuffleOrder);
        }
    }

    /**
     * Entries still holding active periods stay queued for a later pass; the rest get m called and
     * leave the queue.
     */
    public final void releaseUnusedMediaSources() {
        Iterator iterator = this.pendingRemoval.iterator();

        while (iterator.hasNext()) {
            MediaSourceEntry entry = (MediaSourceEntry) iterator.next();
            ArrayList activeMediaPeriods = entry.activeMediaPeriods;
            if (activeMediaPeriods.isEmpty()) {
                ChildSourceHolder holder = this.entryToHolder.get(entry);
                if (holder != null) {
                    holder.mediaSource.m(holder.caller);
                }

                iterator.remove();
            }
        }

    }

    /**
     * Acts only when the entry was removed from the playlist and none of its media periods is
     * active; otherwise a later releaseChildSource call tries again.
     */
    public final void maybeReleaseMediaSource(MediaSourceEntry entry) {
        boolean removed = entry.removed;
        if (removed) {
            ArrayList activeMediaPeriods = entry.activeMediaPeriods;
            if (activeMediaPeriods.isEmpty()) {
                ChildSourceHolder holder = this.entryToHolder.remove(entry);
                // Throws NullPointerException if no holder is registered; holders are added only
                // by prepareChildSource.
                Objects.requireNonNull(holder);
                MediaSourceEventRelay relay = holder.listener;
                androidx.media3.exoplayer.source.h mediaSource = holder.mediaSource;
                // The same caller and relay given to the child in prepareChildSource are passed
                // back to l, e and h, and the entry leaves pendingRemoval so it is not handled
                // twice.
                mediaSource.l(holder.caller);
                mediaSource.e(relay);
                mediaSource.h(relay);
                this.pendingRemoval.remove(entry);
            }
        }
    }

    /**
     * The holder is recorded in entryToHolder before the child's d, f and k calls.
     */
    public final void prepareChildSource(MediaSourceEntry entry) {
        androidx.media3.exoplayer.source.a mediaSource = entry.mediaSource;
        ListenerCaller caller = new ListenerCaller(this);
        MediaSourceEventRelay relay = new MediaSourceEventRelay(entry);
        ChildSourceHolder holder = new ChildSourceHolder(mediaSource, caller, relay);
        this.entryToHolder.put(entry, holder);
        int ignored = lv6.a_4;
        Looper currentLooper = Looper.myLooper();
        // Both handlers use the calling thread's Looper, or the main Looper when that thread has
        // none.
        Looper eventLooper = currentLooper != null ? currentLooper : Looper.getMainLooper();
        mediaSource.d(new Handler(eventLooper, (Handler.Callback) null), relay);
        Looper currentDrmLooper = Looper.myLooper();
        Looper drmLooper = currentDrmLooper != null ? currentDrmLooper : Looper.getMainLooper();
        mediaSource.f(new Handler(drmLooper, (Handler.Callback) null), relay);
        mediaSource.k(caller, this.mediaTransferListener, this.playerId);
    }

    /**
     * The map lookup throws NullPointerException for a period it does not hold; the period's id
     * field a is dropped from the entry's active list.
     */
    public final void releaseChildSource(androidx.media3.exoplayer.source.g mediaPeriod) {
        IdentityHashMap<androidx.media3.exoplayer.source.g, MediaSourceEntry> mediaSourceToEntry = this.mediaSourceToEntry;
        MediaSourceEntry entry = mediaSourceToEntry.remove(mediaPeriod);
        Objects.requireNonNull(entry);
        androidx.media3.exoplayer.source.f mediaSource = entry.mediaSource;
        mediaSource.i(mediaPeriod);
        ArrayList activeMediaPeriods = entry.activeMediaPeriods;
        Object mediaPeriodId = ((androidx.media3.exoplayer.source.e) mediaPeriod).a;
        activeMediaPeriods.remove(mediaPeriodId);
        // Queued entries are processed only while other periods remain outstanding; after that the
        // entry itself is released if it was already removed.
        if (!mediaSourceToEntry.isEmpty()) {
            this.releaseUnusedMediaSources();
        }

        this.maybeReleaseMediaSource(entry);
    }

    /**
     * Works from last to first so unvisited indices keep their positions. Example: counts 3, 2, 4
     * at offsets 0, 3, 5; removing range 1 to 2 takes out B and moves C from 5 to 5-2=3.
     */
    public final void removeMediaSourceRange(int fromIndex, int toIndex) {
        for (int index = toIndex - 1; index >= fromIndex; --index) {
            ArrayList entries = this.entries;
            MediaSourceEntry entry = (MediaSourceEntry) entries.remove(index);
            HashMap uidToEntry = this.uidToEntry;
            Object uid = entry.uid;
            uidToEntry.remove(uid);
            op2 timeline = entry.mediaSource.o;
            int windowCountDelta = timeline.b.o();
            windowCountDelta = -windowCountDelta;

            for (int i = index; i < entries.size(); ++i) {
                MediaSourceEntry following = (MediaSourceEntry) entries.get(i);
                following.firstWindowIndex = following.firstWindowIndex + windowCountDelta;
            }

            // Marked removed first because maybeReleaseMediaSource acts only on removed entries;
            // while not prepared the entry stays marked and is not released here.
            entry.removed = true;
            if (this.prepared) {
                this.maybeReleaseMediaSource(entry);
            }
        }

    }

    /**
     * Keeps the source, caller and relay from prepareChildSource together so the same instances
     * can be unregistered later.
     */
    public static final class ChildSourceHolder {
        public final androidx.media3.exoplayer.source.h mediaSource;
        public final ListenerCaller caller;
        public final MediaSourceEventRelay listener;

        public ChildSourceHolder(androidx.media3.exoplayer.source.h mediaSource, ListenerCaller caller, MediaSourceEventRelay listener) {
            this.mediaSource = mediaSource;
            this.caller = caller;
            this.listener = listener;
        }
    }

    public static final class MediaSourceEntry implements q54 {
        public final Object uid;
        public int firstWindowIndex;
        public boolean removed;
        public final androidx.media3.exoplayer.source.f mediaSource;
        public final ArrayList activeMediaPeriods;

        public MediaSourceEntry(androidx.media3.exoplayer.source.h mediaSource, boolean useLazyPreparation) {
            this.mediaSource = new androidx.media3.exoplayer.source.f(mediaSource, useLazyPreparation);
            this.activeMediaPeriods = new ArrayList();
            // A fresh Object per entry, so uids differ by identity even for two entries of the
            // same child source.
            this.uid = new Object();
        }

        /**
         * The two q54 methods return the uid and the wrapped source's o field.
         */
        @Override
        public final Object a() {
            return this.uid;
        }

        @Override
        public final uh6 b() {
            return this.mediaSource.o;
        }
    }

    /**
     * Each callback maps the child's window and period to playlist terms and posts a task on the
     * handler field; events whose period is not active in the entry are dropped.
     */
    public final class MediaSourceEventRelay implements androidx.media3.exoplayer.source.i, androidx.media3.exoplayer.drm.a {
        public final MediaSourceEntry entry;

        public MediaSourceEventRelay(MediaSourceEntry entry) {
            this.entry = entry;
        }

        @Override
        public final void k(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId, bs3 loadEventInfo, y24 mediaLoadData) {
            Pair<Integer, androidx.media3.exoplayer.source.h.b> mapped = this.mapMediaPeriodId(windowIndex, mediaPeriodId);
            if (mapped != null) {
                l03 handler = ExoMediaSourceManager.this.handler;
                t54 task = new t54(this, mapped, loadEventInfo, mediaLoadData, 0);
                handler.post(task);
            }
        }

        @Override
        public final void o(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId, y24 mediaLoadData) {
            Pair<Integer, androidx.media3.exoplayer.source.h.b> mapped = this.mapMediaPeriodId(windowIndex, mediaPeriodId);
            if (mapped != null) {
                l03 handler = ExoMediaSourceManager.this.handler;
                v54 task = new v54(this, mapped, mediaLoadData);
                handler.post(task);
            }
        }

        @Override
        public final void r(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId, bs3 loadEventInfo, y24 mediaLoadData) {
            Pair<Integer, androidx.media3.exoplayer.source.h.b> mapped = this.mapMediaPeriodId(windowIndex, mediaPeriodId);
            if (mapped != null) {
                l03 handler = ExoMediaSourceManager.this.handler;
                u54 task = new u54(this, mapped, loadEventInfo, mediaLoadData);
                handler.post(task);
            }
        }

        @Override
        public final void w(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId, bs3 loadEventInfo, y24 mediaLoadData, IOException error, boolean wasCanceled) {
            Pair<Integer, androidx.media3.exoplayer.source.h.b> mapped = this.mapMediaPeriodId(windowIndex, mediaPeriodId);
            if (mapped != null) {
                l03 handler = ExoMediaSourceManager.this.handler;
                x54 task = new x54(this, mapped, loadEventInfo, mediaLoadData, error, wasCanceled);
                handler.post(task);
            }
        }

        @Override
        public final void x(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId, bs3 loadEventInfo, y24 mediaLoadData) {
            Pair<Integer, androidx.media3.exoplayer.source.h.b> mapped = this.mapMediaPeriodId(windowIndex, mediaPeriodId);
            if (mapped != null) {
                l03 handler = ExoMediaSourceManager.this.handler;
                w54 task = new w54(this, mapped, loadEventInfo, mediaLoadData);
                handler.post(task);
            }
        }

        // Maps a child window index and period id to the combined playlist; null if the period is not active.
        @Nullable
        public final Pair<Integer, androidx.media3.exoplayer.source.h.b> mapMediaPeriodId(int windowIndex, @Nullable androidx.media3.exoplayer.source.h.b mediaPeriodId) {
            // Example: with firstWindowIndex 5, child window 2 becomes 7, and the id is rebuilt
            // through a(...) with a Pair of entry uid and the child's period uid, so ids from
            // different entries cannot collide.
            MediaSourceEntry entry = this.entry;
            androidx.media3.exoplayer.source.h.b mappedId = null;
            if (mediaPeriodId != null) {
                for (int i = 0; i < entry.activeMediaPeriods.size(); ++i) {
                    androidx.media3.exoplayer.source.h.b activeId = (androidx.media3.exoplayer.source.h.b) entry.activeMediaPeriods.get(i);
                    // Matching compares only the d field, not the whole id.
                    if (activeId.d == mediaPeriodId.d) {
                        Object periodUid = mediaPeriodId.a;
                        Object entryUid = entry.uid;
                        int ignored = f1.d;
                        mappedId = mediaPeriodId.a(Pair.create(entryUid, periodUid));
                        break;
                    }
                }

                // A null id passes through with only the window shifted; a non-null id matching no
                // active period gives null.
                if (mappedId == null) {
                    return null;
                }
            }

            return Pair.create(windowIndex + entry.firstWindowIndex, mappedId);
        }
    }
}
