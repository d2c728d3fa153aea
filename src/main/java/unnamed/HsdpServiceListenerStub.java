/*
 * Base binder for a listener interface, registered under the listener descriptor and holding the
 * service passed in.
 */
package unnamed;

public abstract class HsdpServiceListenerStub extends ServiceBinder {

  public final com.google.android.play.core.hsdp.service.d service;

  public HsdpServiceListenerStub(com.google.android.play.core.hsdp.service.d hsdpService) {
    super("com.google.android.play.core.hsdp.protocol.IHsdpServiceListener");
    this.service = hsdpService;
  }
}
