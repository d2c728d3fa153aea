package app.serverselect;

/**
 * Thread of a ping run whose interrupt stays visible: once interrupt() was called,
 * isInterrupted() keeps answering true even after the thread's own flag was cleared (as a
 * blocking call does when it throws InterruptedException).
 */
final class PingThread extends Thread {
    private volatile boolean interruptRequested;

    PingThread(Runnable worker) {
        super(worker, "PingThread");
    }

    @Override
    public void interrupt() {
        interruptRequested = true;
        super.interrupt();
    }

    @Override
    public boolean isInterrupted() {
        return interruptRequested || super.isInterrupted();
    }
}
