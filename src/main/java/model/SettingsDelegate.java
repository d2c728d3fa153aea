package model;

/**
 * Delegate that a SettingsSource hands out for its settings.
 */
public interface SettingsDelegate {
}
