/*
 * Builds a chain of worker nodes, each pointing to a parent, through which attach, stop and
 * payload calls travel toward the root. A node's state decides what submit does with a request,
 * through StateIndexMap. The request is deferred into pendingQueue while the node is created or
 * attaching, and passed to processQueued once the node is attached.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class RequestNode extends AbstractWorker implements RequestHandler{

    public final RequestHandler parent;
    public final ConcurrentLinkedQueue pendingQueue;
    public StateListener listener;
    // 1 new, 2 created, 3 attaching, 4 attached
    public volatile int state = 1;

    public RequestNode(RequestHandler requestHandler) {
        super(ThreadPoolProvider.getPool(ThreadPoolProvider.PoolType.CORE), false);
        this.parent = requestHandler;
        this.pendingQueue = new ConcurrentLinkedQueue();
        this.state = 2;
    }

    public final class ChildListener implements StateListener {
        // The node this listener belongs to
        RequestNode owner() {
            return RequestNode.this;
        }
    }

    /**
     * Without a parent, the node dispatches a StateEvent on the listener's owner (the node that
     * made the listener) and marks itself attached. With a parent, it attaches the parent with a
     * listener owned by this node, so the call climbs to the root while this node stays in state 3
     * here.
     */
    public final void attach(ChildListener listener) {
        this.state = 3;
        this.listener = listener;
        onAttached();
        RequestHandler requestHandler = this.parent;
        if (requestHandler == null) {
            if (listener != null) {
                listener.owner().dispatch(new StateEvent(listener));
            }
            this.state = 4;
            return;
        }
        ChildListener childListener = new ChildListener();
        ((RequestNode) requestHandler).attach(childListener);
    }

    public void onAttached() {
    }

    // Requests are deferred while the node is being attached and handled once it is attached
    public final RequestHandler.Status submit(QueuedRequest queuedRequest) {
        QueuedRequest queuedRequest2 = queuedRequest;
        RequestHandler.Status status = RequestHandler.Status.ERROR;
        // Example: an attached node (state 4) reads switchMap[3] = 5 and is processed now. Created
        // (2) and attaching (3) reach cases 3 and 4 and are deferred. State 1 reaches case 1,
        // which matches nothing, so the result is ERROR.
        switch (StateIndexMap.switchMap[this.state - 1]) {
            case 3:
            case 4:
                status = RequestHandler.Status.DEFERRED;
                this.pendingQueue.add(queuedRequest2);
                queuedRequest2.onDeferred();
                break;
            case 5:
                status = RequestHandler.Status.QUEUED;
                processQueued(queuedRequest2);
                break;
        }
        return status;
    }

    public abstract void processQueued(QueuedRequest queuedRequest);

    /**
     * Without a parent, the request is dropped and no status is produced. The parent must be a
     * RequestNode for the cast to hold.
     */
    public final void forwardToParent(QueuedRequest queuedRequest) {
        RequestHandler requestHandler = this.parent;
        if (requestHandler != null) {
            RequestHandler.Status submit = ((RequestNode) requestHandler).submit(queuedRequest);
            Objects.toString(requestHandler);
            Objects.toString(submit);
        }
    }

    @Override
    public RequestHandler.Status delegateToParent(Payload payload) {
        RequestHandler.Status status = RequestHandler.Status.ERROR;
        if (this.parent != null) {
            return this.parent.delegateToParent(payload);
        }
        return status;
    }

    /**
     * Runs this node's hook first, then each ancestor's, ending at the root.
     */
    public final void stop() {
        onStop();
        if (this.parent != null) {
            ((RequestNode) this.parent).stop();
        }
    }

    public void onStop() {
    }

    public static final class StateOrdinals {
        public static final int[] stateOrdinals = {1, 2, 3, 4, 5};

        protected StateOrdinals() {
        }
    }
}
