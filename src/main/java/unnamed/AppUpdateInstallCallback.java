/*
 * Binder callback for an in-app update install request: the constructor registers the object under
 * the update service callback descriptor and stores the service, a logger tagged for this callback
 * and the completion source to settle.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppUpdateInstallCallback extends BinderStub {
  public final UpdateLogger logger;
  /**
   * Same object as service; both fields are set from the one constructor argument.
   */
  public final UpdateManager manager;
  public final UpdateManager service;
  public final TaskCompletionSource completionSource;

  public AppUpdateInstallCallback(UpdateManager updateService, TaskCompletionSource taskCompletionSource, String str) {
    this.manager = updateService;
    this.service = updateService;
    this.logger = new UpdateLogger("OnRequestInstallCallback");
    attachInterface(this, "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
    this.completionSource = taskCompletionSource;
  }
}
