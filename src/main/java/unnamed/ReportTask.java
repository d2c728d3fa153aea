/*
 * Wraps one network request record in a new performance record builder and hands it, with the
 * process state, to the transport when run on some executor.
 */
package unnamed;

public final class ReportTask implements Runnable {
    public final MetricTransport transport;
    public final NetworkRequestRecord metric;
    public final ProcessState state;

    public ReportTask(MetricTransport transport, NetworkRequestRecord metric, ProcessState state) {
        this.transport = transport;
        this.metric = metric;
        this.state = state;
    }

    @Override
    public final void run() {
        PerfRecord.Builder builder = PerfRecord.newBuilder();
        builder.setNetworkRequest(this.metric);
        // The builder is passed unbuilt, so building the record is left to the transport.
        this.transport.dispatch(builder, this.state);
    }
}
