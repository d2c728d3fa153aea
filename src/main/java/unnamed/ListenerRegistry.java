/*
 * Keeps event handlers, each paired with the executor it should run on, in a per-type map guarded
 * by this object's lock. Adds and removes always use the SubscribedEvent key, so all handlers
 * share one inner map. addListener uses the executor passed to the constructor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry
  implements EventSubscriber, EventSource {
  public final HashMap<Class<?>, ConcurrentHashMap<EventHandler, Executor>>
    listenersByType = new HashMap<>();
  public ArrayDeque pendingTasks = new ArrayDeque<>();
  public final Executor executor;

  /**
   * An action applied to one registered listener.
   */
  public interface Consumer {
    void invoke(Object listener);
  }

  public ListenerRegistry(Executor executor) {
    this.executor = executor;
  }

  @Override
  public final void addListener(EventCallback listener)
  {
    addListenerOnExecutor(this.executor, listener);
  }

  @Override
  public final void addListenerOnExecutor(Executor executor, EventHandler listener)
  {
    synchronized (this)
    {
      // A null executor is rejected before the map is touched; a null listener instead makes
      // ConcurrentHashMap.put throw.
      if (executor == null) {
        throw new NullPointerException();
      }
      if (!this.listenersByType.containsKey(SubscribedEvent.class)) {
        this.listenersByType.put(SubscribedEvent.class,
          new ConcurrentHashMap<>());
      }
      ConcurrentHashMap<EventHandler, Executor> localConcurrentHashMap =
        this.listenersByType.get(SubscribedEvent.class);
      // Adding the same listener again replaces its executor instead of creating a second entry.
      localConcurrentHashMap.put(listener, executor);
    }
  }

  @Override
  public final void removeListener(EventCallback listener)
  {
    synchronized (this)
    {
      if (listener == null) {
        throw new NullPointerException();
      }
      if (this.listenersByType.containsKey(SubscribedEvent.class)) {
        ConcurrentHashMap<EventHandler, Executor> localConcurrentHashMap =
          this.listenersByType.get(SubscribedEvent.class);
        localConcurrentHashMap.remove(listener);
        // Dropping the empty inner map keeps containsKey true only while listeners remain.
        if (localConcurrentHashMap.isEmpty()) {
          this.listenersByType.remove(SubscribedEvent.class);
        }
      }
    }
  }
}
