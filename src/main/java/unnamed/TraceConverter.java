/*
 * Converts a Firebase performance Trace into a trace record. The record takes the trace's name,
 * start time and duration, its counters, its subtraces, its attributes and its sessions, and
 * nested traces are converted recursively.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class TraceConverter {
    public final Trace trace;

    public TraceConverter(@NonNull Trace trace) {
        this.trace = trace;
    }

    public final TraceRecord toProto() {
        TraceRecord.Builder builder = TraceRecord.newBuilder();
        builder.setName(this.trace.d);
        builder.setStartTime(this.trace.k.a);
        Trace trace = this.trace;
        // The duration is measured from the start timer to the trace's end timer.
        builder.setDuration(trace.k.b(trace.l));
        for (TraceCounter counter : (Collection<TraceCounter>) this.trace.e.values()) {
            // Each counter's current value is read at conversion time and stored under its name.
            builder.putCounter(counter.count.get(), counter.name);
        }
        ArrayList arrayList = this.trace.h;
        if (!arrayList.isEmpty()) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                // Each subtrace is converted with a new converter, so nesting depth follows the
                // depth of the traces.
                builder.addSubtrace(new TraceConverter((Trace) arrayList.get(i)).toProto());
            }
        }
        builder.putAllAttributes(this.trace.getAttributes());
        Trace trace2 = this.trace;
        List list = null;
        // The session list is copied while holding the trace's own lock, so concurrent additions
        // don't corrupt the copy; null entries are dropped.
        synchronized (trace2.g) {
            ArrayList sessionList = new ArrayList();
            for (SessionInfo session : trace2.g) {
                if (session != null) {
                    sessionList.add(session);
                }
            }
            list = Collections.unmodifiableList(sessionList);
        }
        SessionRecord[] sessions = SessionInfo.toRecords(list);
        // When the session conversion returns null, the record is built without any sessions.
        if (sessions != null) {
            builder.addAllSessions(Arrays.asList(sessions));
        }
        return builder.build();
    }
}
