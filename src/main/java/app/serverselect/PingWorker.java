package app.serverselect;

/**
 * Body of a PingThread: runs the pings on the thread it was given.
 */
abstract class PingWorker implements Runnable {
    private PingThread thread;

    void setThread(PingThread thread) {
        this.thread = thread;
    }

    abstract void runPings(PingThread pingThread);

    @Override
    public void run() {
        runPings(thread);
    }
}
