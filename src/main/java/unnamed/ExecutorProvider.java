/*
 * Supplies separate executor services for I/O work and background work.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public interface ExecutorProvider {
	ExecutorService getIoExecutor();

	ExecutorService getBackgroundExecutor();
}
