/*
 * Builds a refreshed session token from a completed refresh request and installs it as the current
 * session, but only if the current session still belongs to the same user as the snapshot taken
 * before the refresh. Each new field comes from the request when present and from the snapshot
 * otherwise; when the interrupted flag is set the type, attribute and source sets fall back to the
 * defaults passed in. The manager's refreshing flag is cleared however the method ends.
 */
package unnamed;

import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Applies refreshed values to the current session once the request batch completes.
 */
public final class SessionUpdateCallback implements RequestBatch.Callback {
    public final TokenManager.RefreshData request;
    public final SessionToken initialState;
    public final AtomicBoolean interrupted;
    public final HashSet defaultTypes;
    public final HashSet defaultAttrs;
    public final HashSet defaultSources;
    public final TokenManager manager;

    public SessionUpdateCallback(TokenManager.RefreshData request, SessionToken initialState, AtomicBoolean interrupted, HashSet defaultTypes, HashSet defaultAttrs, HashSet defaultSources, TokenManager manager) {
        this.request = request;
        this.initialState = initialState;
        this.interrupted = interrupted;
        this.defaultTypes = defaultTypes;
        this.defaultAttrs = defaultAttrs;
        this.defaultSources = defaultSources;
        this.manager = manager;
    }

    @Override
    public final void onComplete(final RequestBatch batch) {
        final SessionToken sessionBeforeApply = initialState;
        final AtomicBoolean intr = interrupted;
        final TokenManager.RefreshData request = this.request;
        final String token = request.token;
        final int providedDelay = request.expiresAt;
        final Long cacheMaxAge = request.dataExpiryTime;
        final String sessionLabel = request.label;
        try {
            final TokenManager.Holder holder = TokenManager.HOLDER;
            // Returns without installing anything when there is no current session.
            if (holder.get().current == null) return;
            final SessionToken sessionInstance = holder.get().current;
            final String active = sessionInstance == null ? null : sessionInstance.userId;

            if (active != sessionBeforeApply.userId) return; //< Session was already altered.
            if (!intr.get() && token == null && providedDelay == 0) return; //< Everything is the same.
            Date expDate = sessionBeforeApply.expiry;
            // Expiry precedence is absolute expiresAt seconds, then expiresIn seconds from now,
            // then the old expiry; multiplying by 1000L keeps the arithmetic in long, so 3,000,000
            // seconds becomes 3,000,000,000 ms without int overflow.
            if (request.expiresAt != 0) {
                final long timeMillis = request.expiresAt * 1000L;
                expDate = new Date(timeMillis);
            } else if (request.expiresIn != 0) {
                final long nowMillis = new Date().getTime();
                final long additionalMillis = request.expiresIn * 1000L;
                // For example, expiresIn 3600 puts the expiry 3,600,000 ms, one hour, after now.
                expDate = new Date(additionalMillis + nowMillis);
            }

            // Apply the fields from the session object.
            final Date now = new Date();
            // dataExpiryTime is also in seconds; when it is absent the snapshot's data expiry is
            // kept.
            final Date newExpiryDate = cacheMaxAge != null ? new Date(cacheMaxAge.longValue() * 1000L) : sessionBeforeApply.dataExpiry;
            final SessionToken newSession = new SessionToken(token != null ? token : sessionBeforeApply.token,
                    sessionBeforeApply.appId, sessionBeforeApply.userId,
                    intr.get() ? defaultTypes : sessionBeforeApply.types,
                    intr.get() ? defaultAttrs : sessionBeforeApply.attrs,
                    intr.get() ? defaultSources : sessionBeforeApply.sources,
                    sessionBeforeApply.origin, expDate, now, newExpiryDate,
                    sessionLabel == null ? sessionBeforeApply.label : sessionLabel);

            holder.get().setCurrent(newSession, true);
        } finally {
            // Runs on the early returns and on exceptions too, so the flag never stays set after
            // this callback.
            manager.refreshing.set(false);
        }
    }
}
