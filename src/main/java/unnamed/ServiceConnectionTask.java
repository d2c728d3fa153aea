/*
 * Task that, while holding the client's lock, records taskSource as pending, attaches a completion
 * listener to its task, increments the connection count and starts the request.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceConnectionTask extends ConnectionTask {
    public final ServiceClient client;
    public final TaskCompletionSource taskSource;
    public final ConnectionRequest request;
    
    public ServiceConnectionTask(final ServiceClient $client, final TaskCompletionSource taskCompletionSource, final TaskCompletionSource taskSource, final ConnectionRequest request) {
        super(taskCompletionSource);
        this.client = $client;
        this.taskSource = taskSource;
        this.request = request;
    }
    
    @Override
    public final void execute() {
        final ServiceClient client = this.client;
        synchronized (client.lock) {
            final ServiceClient client2 = this.client;
            final TaskCompletionSource source = this.taskSource;
            client2.pendingTasks.add(source);
            source.getTask().addOnCompleteListener(new TaskCompletionListener(client2, source));
            // getAndIncrement returns the count from before the increment: from 0 it becomes 1
            // with no log, and each later call logs that a connection already exists. The request
            // is started in both cases.
            if (this.client.connectionCount.getAndIncrement() > 0) {
                this.client.logger.log("Already connected to the service.");
            }
            ServiceClient.startRequest(this.client, this.request);
        }
    }
}
