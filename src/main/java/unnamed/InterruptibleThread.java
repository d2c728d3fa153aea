package unnamed;

public final class InterruptibleThread extends Thread {
   // Stays set once interrupt() was called, even after the thread's own flag is cleared
   public boolean interrupted;

   @Override
   public final void interrupt() {
      // Set before the super call, so a check made right after already sees it.
      this.interrupted = true;
      super.interrupt();
   }

   @Override
   public final boolean isInterrupted() {
      return this.interrupted || super.isInterrupted();
   }

   public InterruptibleThread(Runnable runnable) {
      super(runnable);
   }
}
