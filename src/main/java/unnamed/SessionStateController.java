package unnamed;

/**
 * Keeps the latest SessionState and dispatches it together with a session-start flag.
 */
public final class SessionStateController extends BaseStateController<FlaggedValue> {
  public SessionState currentState;
  public EventBus eventBus;
  public SessionManager sessionManager;
  public SessionEventListener sessionListener;
  public StateChangeListener stateListener;

  public static final int DEFAULT_MODE = 0;

  /**
   * Registers both listeners after the base start logic has run.
   */
  @Override
  public final void onStart() {
    super.onStart();
    this.sessionManager.addListener(this.sessionListener);
    this.eventBus.addListener(this.stateListener);
  }

  /**
   * Unregisters both listeners after the base stop logic has run.
   */
  @Override
  public final void onStop() {
    super.onStop();
    this.sessionManager.removeListener(this.sessionListener);
    this.eventBus.removeListener(this.stateListener);
  }
}
