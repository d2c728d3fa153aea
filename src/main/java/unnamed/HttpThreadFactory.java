/*
 * Creates threads that all join one ThreadGroup named "HttpRequestManager". Each thread is named
 * after the group plus its thread id, such as "HttpRequestManager:42", and runs at priority 1, the
 * lowest Java priority.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public final class HttpThreadFactory implements ThreadFactory {
   public final ThreadGroup group = new ThreadGroup("HttpRequestManager");
   public final int priority = 1;

   @Override
   public final Thread newThread(@NonNull Runnable run) {
      ThreadGroup group = this.group;
      Thread thread = new Thread(group, run);
      thread.setName(group.getName() + ":" + thread.getId());
      thread.setPriority(this.priority);
      return thread;
   }
}
