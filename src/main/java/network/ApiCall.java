package network;

import java.io.IOException;

/**
 * One prepared HTTP request; execute runs it synchronously on the calling thread.
 */
public interface ApiCall<T> {
    ApiResponse<T> execute() throws IOException;
}
