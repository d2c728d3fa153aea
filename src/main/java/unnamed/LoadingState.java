/*
 * Steps of loading and checking a server list, each tied to a string resource that getLoadingText
 * resolves for display.
 */
package unnamed;

import android.content.Context;

import mobi.evnetor.gamingvpn.R;

public enum LoadingState {
  STARTING(R.string.starting),
  WAITING_FOR_CONNECTION(R.string.server_list_waiting_for_connection),
  FETCHING_SERVERS(R.string.fetching_servers),
  CHECKING_SERVER_SPEEDS(R.string.checking_server_speeds),
  DONE(R.string.done),
  ERROR(R.string.an_error_occurred_while_checking_servers);

  private final int resId;
  /**
   * An enum constant is one shared instance, so this value is shared and persists between uses.
   */
  private int progress = 0;

  LoadingState(int resId) {
    this.resId = resId;
  }

  public String getLoadingText(Context context) {
    if (context == null) {
      return "";
    }

    if (this == CHECKING_SERVER_SPEEDS) {
      // Only this step's string takes the progress as a format argument.
      return context.getString(resId, progress);
    } else {
      return context.getString(resId);
    }
  }

  public LoadingState setProgress(int progress) {
    this.progress = progress;
    return this;
  }
}
