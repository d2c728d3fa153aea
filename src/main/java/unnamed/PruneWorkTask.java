/*
 * Cancels a batch of work ids through BaseWorkTask.cancelWork and then reschedules work. The ids
 * come from u().n(). The database calls c() before the loop and j() in a finally after it, and
 * reaches n() only if every cancellation returns normally. Scheduling with the holder's
 * configuration, database and schedulers runs after j().
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class PruneWorkTask extends BaseWorkTask {
   public final WorkDatabaseHolder workManager;

   public PruneWorkTask(WorkDatabaseHolder workManager) {
      this.workManager = workManager;
   }

   @Override
   public final void prune() {
      WorkDatabaseHolder workManager = this.workManager;
      WorkDatabase database = workManager.workDatabase;
      database.c();

      try {
         ArrayList<String> ids = database.u().n();

         for (String id : ids) {
            BaseWorkTask.cancelWork(workManager, id);
         }

         database.n();
      } finally {
         database.j();
      }

      WorkSchedulerUtils.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
   }
}
