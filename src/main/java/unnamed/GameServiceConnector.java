/*
 * Keeps a binding to a companion app's communication service and runs work against it. Callers
 * submit tasks through execute: tasks run at once while the binder is alive, and otherwise wait in
 * pendingTasks while bindService hands a bind task to GlobalState. The inner connection stores the
 * binder as service under lock, then drains the queue. Binding-died, null-binding, disconnect and
 * binder-death callbacks clear connecting and bind again. lock guards service and connecting,
 * while pendingTasks is guarded by its own monitor.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.BackgroundExecutor;

public final class GameServiceConnector {
   public final App app;
   /**
    * Fixed at construction from whether the companion app is installed. When false, bindService
    * does nothing and tasks given to execute stay queued.
    */
   public final boolean bindingEnabled;
   public final Intent serviceIntent;
   public final Object lock = new Object();
   public IGVCommunicationInternal service;
   /**
    * Tasks waiting for a connection, guarded by synchronizing on the queue itself and drained in
    * onServiceConnected.
    */
   public final TaskQueue<Runnable> pendingTasks = new TaskQueue<>(5);
   public boolean destroyed = false;
   /**
    * True from bindService until a connection callback resets it, so repeated calls do not start
    * parallel binds.
    */
   public boolean connecting = false;
   public final ConnectorRunnable bindTask = new ConnectorRunnable(this, 1);
   public final GameServiceConnector.ServiceConnectionImpl connection = new ServiceConnectionImpl();

   public interface ServiceAction {
      void accept(IGVCommunicationInternal service) throws RemoteException;
   }

   public GameServiceConnector(App app) {
      this.app = app;
      this.bindingEnabled = GlobalState.isCompanionInstalled(app);
      Intent intent = new Intent();
      this.serviceIntent = intent;
      // An explicit component intent naming the companion's service by package and class.
      intent.setClassName("com.example.gamebooster3", "com.example.gamebooster3.manager.service.communication.GVCommunicationService");
      (new Handler(Looper.getMainLooper())).post(new StartupRunnable(this, 1));
   }

   public final void bindService() {
      if (this.bindingEnabled) {
         synchronized(this.lock) {
            // Checked and set under one lock, so two threads cannot both start a bind. service is
            // cleared so isConnected reports false until a new binder arrives.
            if (this.connecting || this.isConnected()) {
               return;
            }
            this.connecting = true;
            this.service = null;
         }

         GlobalState.runTask(this.bindTask, true);
      }

   }

   // Runs the task at once when connected; otherwise queues it and starts binding unless a bind is already in progress.
   public final void execute(Runnable task) {
      if (!this.isConnected()) {
         boolean connecting;
         synchronized(this.lock) {
            connecting = this.connecting;
         }

         synchronized(this.pendingTasks) {
            this.pendingTasks.offer(task);
         }

         // Only starts a bind when none was in progress; bindService checks again under the lock.
         if (!connecting) {
            this.bindService();
         }
         return;
      }

      // Runs on the caller's thread when connected.
      task.run();
   }

   public final void onSessionEnded() {
      // Sends action 3 through execute, so with no live connection it waits in the queue until one
      // arrives.
      execute(new GameServiceAction(this, 3));
   }

   public final boolean isConnected() {
      boolean connected;
      synchronized(this.lock) {
         IInterface current = this.service;
         // A stored binder whose process has died counts as not connected.
         connected = current != null && current.asBinder().isBinderAlive();
      }

      return connected;
   }

   private final class ServiceConnectionImpl implements ServiceConnection {
      /**
       * Keeps a second rebind from starting while one is pending; reset when a service connects.
       */
      public boolean unbinding = false;

      public final void rebind() {
         synchronized(GameServiceConnector.this.lock) {
            // Several callbacks can fire for one lost connection; only the first clears connecting
            // and calls bindService.
            if (this.unbinding) {
               return;
            }
            this.unbinding = true;
            GameServiceConnector.this.connecting = false;
         }

         GameServiceConnector.this.bindService();

      }

      @Override
      public final void onBindingDied(ComponentName name) {
         this.rebind();
      }

      @Override
      public final void onNullBinding(ComponentName name) {
         this.rebind();
      }

      @Override
      public final void onServiceConnected(ComponentName name, IBinder binder) {
         synchronized(GameServiceConnector.this.lock) {
            this.unbinding = false;
            GameServiceConnector.this.connecting = false;
            int code = IGVCommunicationInternal.Stub.CODE;
            IGVCommunicationInternal connected;
            if (binder == null) {
               connected = null;
            } else {
               // A binder from the same process gives back its local object; otherwise a Proxy
               // wraps the remote binder so calls go over IPC.
               IInterface local = binder.queryLocalInterface("com.example.gamebooster3.manager.service.communication.IGVCommunicationInternal");
               if (local != null && local instanceof IGVCommunicationInternal) {
                  connected = (IGVCommunicationInternal)local;
               } else {
                  IGVCommunicationInternal.Stub.Proxy proxy = new IGVCommunicationInternal.Stub.Proxy();
                  connected = proxy;
                  proxy.remote = binder;
               }
            }

            GameServiceConnector.this.service = connected;
         }

         GameServiceConnector connector = GameServiceConnector.this;
         TextUtil result = new TextUtil();
         BackgroundExecutor.execute(new ExecutorRunnable(2, connector, result));
         if (binder.isBinderAlive()) {
            try {
               // Makes the death of the service process call rebind. linkToDeath throws
               // RemoteException when the binder has already died.
               binder.linkToDeath(this::rebind, 0);
            } catch (RemoteException e) {
               boolean debug = GlobalState.instance.debug;
            }
         }

         // Drained only after service is stored, so a task that calls execute again sees a live
         // connection and runs directly instead of being queued again. Each task's exception is
         // caught so the loop goes on.
         synchronized(GameServiceConnector.this.pendingTasks) {
            while (!GameServiceConnector.this.pendingTasks.isEmpty()) {
               try {
                  GameServiceConnector.this.pendingTasks.poll().run();
               } catch (Exception e) {
                  // a failing task must not keep the rest from running
               }
            }
         }
      }

      @Override
      public final void onServiceDisconnected(ComponentName name) {
         this.rebind();
      }
   }
}
