/*
 * Consumer that casts each listener to Holder; a listener that is not a Holder throws
 * ClassCastException.
 */
package unnamed;

public final class NoopInvoker implements EventListenerSet.Consumer {
  @Override
  public final void invoke(Object listener) {
    ((Holder) listener).getClass();
  }
}
