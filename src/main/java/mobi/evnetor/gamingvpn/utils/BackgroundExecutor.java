/*
 * Runs submitted tasks on one shared pool of five threads; tasks beyond five wait in the pool's
 * queue.
 */
package mobi.evnetor.gamingvpn.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
