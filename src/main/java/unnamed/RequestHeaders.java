/*
 * Holds a request's header map, with each name mapped to its list of values, stored as passed in.
 * NEXT_ID is one atomic counter shared by all instances.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class RequestHeaders {
   public static final AtomicLong NEXT_ID = new AtomicLong();
   public final Map<String, List<String>> headers;

   public RequestHeaders(Map headers) {
      this.headers = headers;
   }
}
