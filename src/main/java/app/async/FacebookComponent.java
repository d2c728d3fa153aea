package app.async;

/**
 * Facebook SDK logging behaviours that can be switched on for debugging.
 */
public enum FacebookComponent {
    APP_EVENTS
}
