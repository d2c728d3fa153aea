package util;

/**
 * A task known by its key: two tasks with the same key are equal, so a queue that drops equal
 * entries (Analytics.enqueuePending) holds one of them. run() calls execute().
 */
public abstract class KeyedTask implements Runnable {
    public final int key;

    public KeyedTask(int key) {
        this.key = key;
    }

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return key == ((KeyedTask) o).key;
    }

    @Override
    public final int hashCode() {
        return key;
    }
}
