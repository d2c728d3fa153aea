/*
 * Exposes a clearable settings source along with its delegate and key.
 */
package provider;

import model.SettingsDelegate;

public interface SettingsSource {
    void clear();

    SettingsDelegate getDelegate();

    String getKey();
}
