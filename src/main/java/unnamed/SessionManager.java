/*
 * Tracks playback sessions under generated ids and decides which one is current as events arrive.
 * updateOnEvent finds or creates the event's session, makes it current, then calls
 * updateMediaPeriodOnEvent, which may add sessions for ad periods, marks sessions prepared and
 * reports a newly active current session to listener. getOrCreateSessionInfo is the lookup every
 * path uses; it can fill in missing sequence numbers on stored sessions and adds a session when
 * nothing matches. window and period are scratch objects reused by these methods.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.c0;

import java.util.HashMap;
import java.util.Random;

public final class SessionManager {
    /**
     * Static, so every instance draws session ids from the same supplier.
     */
    public static final SessionIdSupplier sessionIdGenerator = new SessionIdSupplier();
    public static final Random random = new Random();

    public final c0.b period;
    public final HashMap<String, SessionInfo> mediaPeriodInfos;
    public final c0.c window;
    public c0 timeline;
    /**
     * Null before the first event and after an event whose timeline.p() is true.
     */
    @Nullable
    public String currentSessionId;
    /**
     * Must be set before a non-ad event activates a session, because updateMediaPeriodOnEvent
     * calls it without a null check.
     */
    public PlaybackMetricsListener listener;

    public SessionManager() {
        this.window = new c0.c();
        this.period = new c0.b();
        this.mediaPeriodInfos = new HashMap<>();
        this.timeline = c0.a_4;
    }

    public final synchronized String getSessionId(c0 timeline, com.google.android.exoplayer2.source.h.b mediaPeriodId) {
        // The window index is taken as field c of the result of timeline.g(periodUid, period).
        return getOrCreateSessionInfo(timeline.g(mediaPeriodId.periodUid, this.period).c, mediaPeriodId).sessionId;
    }

    public final SessionInfo getOrCreateSessionInfo(int windowIndex, @Nullable com.google.android.exoplayer2.source.h.b mediaPeriodId) {
        long idPriority = Long.MAX_VALUE;
        SessionInfo closestSession = null;
        for (SessionInfo info : this.mediaPeriodInfos.values()) {
            MediaPeriodId infoId = info.mediaPeriodId;
            // A session created without a period id adopts the windowSequenceNumber of the first
            // period id seen for its window, so later lookups can match it by number.
            if (info.windowSequenceNumber == -1L && windowIndex == info.windowIndex && mediaPeriodId != null) {
                info.windowSequenceNumber = mediaPeriodId.windowSequenceNumber;
            }

            boolean match;
            // Without a period id only the window index counts; a session without its own ad id
            // matches only non-ad ids with its sequence number; a session with an ad id needs
            // sequence number, ad group and ad index all equal.
            if (mediaPeriodId == null) {
                match = windowIndex == info.windowIndex;
            } else {
                long id = mediaPeriodId.windowSequenceNumber;
                if (infoId == null) {
                    match = !mediaPeriodId.isAd() && id == info.windowSequenceNumber;
                } else {
                    match = id == infoId.windowSequenceNumber && mediaPeriodId.adGroupIndex == infoId.adGroupIndex
                            && mediaPeriodId.adIndexInAdGroup == infoId.adIndexInAdGroup;
                }
            }
            if (match) {
                long id = info.windowSequenceNumber;
                // The lowest windowSequenceNumber wins and -1 always takes the pick; on a tie a
                // later match replaces the pick only when both carry ad ids. Sessions numbered 7
                // and 4 in window 1, queried without a period id, return the one with 4.
                if (id == -1L || id < idPriority) {
                    closestSession = info;
                    idPriority = id;
                } else if (id == idPriority) {
                    int sdkInt = Util.SDK_INT;
                    if (closestSession.mediaPeriodId != null && infoId != null) {
                        closestSession = info;
                    }
                }
            }
        }

        // With no match a new session is stored under its own id, so the result is never null.
        if (closestSession == null) {
            String sessionId = (String) sessionIdGenerator.get();
            closestSession = new SessionInfo(sessionId, windowIndex, mediaPeriodId);
            this.mediaPeriodInfos.put(sessionId, closestSession);
        }

        return closestSession;
    }

    public final void updateOnEvent(Holder.EventTime event) {
        c0 timeline = event.timeline;
        int windowIndex = event.windowIndex;
        com.google.android.exoplayer2.source.h.b mediaPeriodId = event.mediaPeriodId;

        if (timeline.p()) {
            currentSessionId = null;
            return;
        }

        SessionInfo previousSession = this.mediaPeriodInfos.get(currentSessionId);
        SessionInfo sessionInfo = getOrCreateSessionInfo(windowIndex, mediaPeriodId);
        currentSessionId = sessionInfo.sessionId;
        // Runs after currentSessionId has switched, so its skip check compares against the new
        // session.
        updateMediaPeriodOnEvent(event);

        if (mediaPeriodId == null) {
            return;
        }

        long id = mediaPeriodId.windowSequenceNumber;
        if (!mediaPeriodId.isAd()) {
            return;
        }

        // If the previous session was this exact ad, nothing more is needed; otherwise a session
        // for an id built from only periodUid and windowSequenceNumber is looked up or created as
        // well.
        if (previousSession != null && previousSession.windowSequenceNumber == id) {
            MediaPeriodId previousMedia = previousSession.mediaPeriodId;
            if (previousMedia != null && previousMedia.adGroupIndex == mediaPeriodId.adGroupIndex
                    && previousMedia.adIndexInAdGroup == mediaPeriodId.adIndexInAdGroup) {
                return;
            }
        }

        getOrCreateSessionInfo(windowIndex, new com.google.android.exoplayer2.source.h.b(mediaPeriodId.periodUid, id));
    }

    public final synchronized void updateMediaPeriodOnEvent(Holder.EventTime event) {
        c0 timeline = event.timeline;

        if (timeline.p())
            return;

        SessionInfo currentSessionInfo = this.mediaPeriodInfos.get(this.currentSessionId);
        com.google.android.exoplayer2.source.h.b mediaPeriodId = event.mediaPeriodId;

        // Events before the current session are ignored: when that session has no sequence number,
        // a different window index counts as before; otherwise a smaller windowSequenceNumber
        // does.
        if (mediaPeriodId != null && currentSessionInfo != null) {

            long currentSessionWindowId = currentSessionInfo.windowSequenceNumber;
            boolean condition;
            if (currentSessionWindowId == -1L) {
                condition = currentSessionInfo.windowIndex != event.windowIndex;
            } else {
                condition = mediaPeriodId.windowSequenceNumber < currentSessionWindowId;
            }
            if (condition) {
                return;
            }
        }

        SessionInfo sessionInfo = getOrCreateSessionInfo(event.windowIndex, mediaPeriodId);
        if (this.currentSessionId == null) {
            this.currentSessionId = sessionInfo.sessionId;
        }

        MediaPeriodId eventMediaPeriodId = event.mediaPeriodId;
        // For an ad event, the session for the id built from periodUid, windowSequenceNumber and
        // adGroupIndex is found or created and marked prepared the first time.
        if (eventMediaPeriodId != null && eventMediaPeriodId.isAd()) {

            MediaPeriodId adMediaPeriodId = event.mediaPeriodId;
            com.google.android.exoplayer2.source.h.b contentMediaPeriodId = new com.google.android.exoplayer2.source.h.b(
                    adMediaPeriodId.periodUid, adMediaPeriodId.windowSequenceNumber, adMediaPeriodId.adGroupIndex);
            SessionInfo info3 = getOrCreateSessionInfo(event.windowIndex, contentMediaPeriodId);
            if (!info3.isPrepared) {

                info3.isPrepared = true;
                event.timeline.g(event.mediaPeriodId.periodUid, this.period);

                Math.max(0L, Util.usToMs(this.period.d(event.mediaPeriodId.adGroupIndex)) + Util.usToMs(this.period.e));

            }

        }

        if (!sessionInfo.isPrepared) {

            sessionInfo.isPrepared = true;

        }

        // A session turns active once and only while current; for non-ad events the listener first
        // finishes its previous session, then gets the new id, a fresh metrics builder and the
        // timeline metadata.
        if (sessionInfo.sessionId.equals(this.currentSessionId) && !sessionInfo.isActive) {
            sessionInfo.isActive = true;
            PlaybackMetricsListener metricsListener = this.listener;
            String activeSessionId = sessionInfo.sessionId;

            MediaPeriodId activeMediaPeriodId = event.mediaPeriodId;
            if (activeMediaPeriodId == null || !activeMediaPeriodId.isAd()) {
                metricsListener.finishCurrentSession();
                metricsListener.activeSessionId = activeSessionId;
                metricsListener.metricsBuilder = PlayerVersionStep.apply(PlayerNameStep.apply(MetricsBuilderFactory.create()));

                metricsListener.updateTimelineMetadata(event.timeline, event.mediaPeriodId);
            }

        }
    }

    /**
     * windowSequenceNumber stays -1 until known, and mediaPeriodId is kept only for ad periods, so
     * non-ad sessions match by sequence number alone.
     */
    public final class SessionInfo {
        public final String sessionId;
        public boolean isPrepared;
        public boolean isActive;
        public int windowIndex;
        public long windowSequenceNumber;
        public com.google.android.exoplayer2.source.h.b mediaPeriodId;

        public SessionInfo(String sessionId,
                           int windowIndex, @Nullable com.google.android.exoplayer2.source.h.b mediaPeriodId) {
            this.sessionId = sessionId;
            this.windowIndex = windowIndex;
            this.windowSequenceNumber = mediaPeriodId == null ? -1L : mediaPeriodId.windowSequenceNumber;
            if (mediaPeriodId != null && mediaPeriodId.isAd()) {
                this.mediaPeriodId = mediaPeriodId;
            }
        }

        /**
         * An index below oldTimeline.o() is resolved through its periods, one at or above
         * newTimeline.o() becomes -1, and any other index is kept. Returns true only when an index
         * remains and the stored ad id, if any, still has its periodUid in newTimeline.
         */
        public final boolean updatePeriodIndex(c0 oldTimeline, c0 newTimeline) {
            int newIndex = this.windowIndex;
            resolve:
            {
                if (newIndex < oldTimeline.o()) {
                    // Find the window again through the first of its periods that still exists.
                    c0.c window = SessionManager.this.window;
                    oldTimeline.n(newIndex, window);
                    for (int periodIndex = window.m; periodIndex <= window.n; periodIndex++) {
                        int newPeriodIndex = newTimeline.b(oldTimeline.l(periodIndex));
                        if (newPeriodIndex != -1) {
                            newIndex = newTimeline.f(newPeriodIndex, SessionManager.this.period, false).c;
                            break resolve;
                        }
                    }
                    // None of the periods from window.m to window.n exists in newTimeline.
                    newIndex = -1;
                } else if (newIndex >= newTimeline.o()) {
                    newIndex = -1;
                }
            }

            this.windowIndex = newIndex;
            if (newIndex != -1) {
                MediaPeriodId ownId = this.mediaPeriodId;
                if (ownId == null || newTimeline.b(ownId.periodUid) != -1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Without an event id only a different window index gives true; an unknown own sequence
         * number gives false; a later event sequence number gives true.
         */
        public final boolean matchesEvent(Holder.EventTime event) {
            MediaPeriodId eventId = event.mediaPeriodId;
            c0 eventTimeline = event.timeline;
            if (eventId == null) {
                return windowIndex != event.windowIndex;
            }

            long sequenceNumber = windowSequenceNumber;
            if (sequenceNumber == -1L) {
                return false;
            }
            if (eventId.windowSequenceNumber > sequenceNumber) {
                return true;
            }

            MediaPeriodId ownId = this.mediaPeriodId;
            if (ownId == null) {
                return false;
            }

            // Only sessions with an ad id get here: an earlier period or sequence number gives
            // false and a later period true; in the same period ads compare by group then index,
            // while a non-ad event counts when its nextAdGroupIndex is -1 or past this ad's group.
            // Own ad at group 1 index 0: an ad at group 1 index 2 gives true.
            int ownAdGroupIndex = ownId.adGroupIndex;
            int eventPeriodIndex = eventTimeline.b(eventId.periodUid);
            int ownPeriodIndex = eventTimeline.b(ownId.periodUid);
            if (eventId.windowSequenceNumber < ownId.windowSequenceNumber || eventPeriodIndex < ownPeriodIndex) {
                return false;
            }
            if (eventPeriodIndex > ownPeriodIndex) {
                return true;
            }

            if (eventId.isAd()) {
                int eventAdGroupIndex = eventId.adGroupIndex;
                int eventAdIndex = eventId.adIndexInAdGroup;
                return eventAdGroupIndex > ownAdGroupIndex
                        || (eventAdGroupIndex == ownAdGroupIndex && eventAdIndex > ownId.adIndexInAdGroup);
            }

            int nextAdGroupIndex = eventId.nextAdGroupIndex;
            return nextAdGroupIndex == -1 || nextAdGroupIndex > ownAdGroupIndex;
        }
    }
}
