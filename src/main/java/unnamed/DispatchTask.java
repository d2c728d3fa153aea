package unnamed;

import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;

public final class DispatchTask implements Runnable {
    public final int selector;

    public final Object payload;

    public DispatchTask(Object payload, int selector) {
        this.selector = selector;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        // Selector 0 logs the app start trace, 1 binds the game service, 2 performs a
        // DeferredAction, and any other value goes to f2.
        switch (selector) {
            case 0 -> {
                AppStartTrace trace = (AppStartTrace) payload;
                TraceMetric.Builder metric = TraceMetric.newBuilder();
                metric.setName(TraceNames.APP_START_TRACE_NAME.toString());
                // The top-level trace and the onCreate subtrace both start at trace.e. onStart
                // starts at trace.f and onResume at trace.g, each passed to b with the next of f,
                // g, h.
                metric.setClientStartTimeUs(trace.e.a);
                metric.setDurationUs(trace.e.b(trace.h));
                ArrayList subtraces = new ArrayList<>(3);
                TraceMetric.Builder onCreate = TraceMetric.newBuilder();
                onCreate.setName(TraceNames.ON_CREATE_TRACE_NAME.toString());
                onCreate.setClientStartTimeUs(trace.e.a);
                onCreate.setDurationUs(trace.e.b(trace.f));
                subtraces.add((TraceMetric) onCreate.build());
                TraceMetric.Builder onStart = TraceMetric.newBuilder();
                onStart.setName(TraceNames.ON_START_TRACE_NAME.toString());
                onStart.setClientStartTimeUs(trace.f.a);
                onStart.setDurationUs(trace.f.b(trace.g));
                subtraces.add((TraceMetric) onStart.build());
                TraceMetric.Builder onResume = TraceMetric.newBuilder();
                onResume.setName(TraceNames.ON_RESUME_TRACE_NAME.toString());
                onResume.setClientStartTimeUs(trace.g.a);
                onResume.setDurationUs(trace.g.b(trace.h));
                subtraces.add((TraceMetric) onResume.build());
                metric.addAllSubtraces(subtraces);
                metric.addPerfSessions(trace.i.a());
                TransportManager transportManager = trace.b;
                TraceMetric built = metric.build();
                ApplicationProcessState state = ApplicationProcessState.FOREGROUND_BACKGROUND;
                // Logging is handed to the transport executor, so this runnable does not wait for
                // it.
                transportManager.executorService.execute(new TraceLogTask(transportManager, built, state));
            }
            case 1 -> {
                GameServiceConnector connector = (GameServiceConnector) payload;
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE. A bind failure is caught, so the task
                    // never throws from here.
                    connector.context.bindService(connector.intent, connector.connection, 1);
                } catch (Exception e) {
                    boolean loggingEnabled = DebugSettings.INSTANCE.loggingEnabled;
                }
            }
            case 2 -> ((DeferredAction) payload).perform();
            default -> com.applovin.impl.f2.D((com.applovin.impl.f2) payload);
        }
    }
}
