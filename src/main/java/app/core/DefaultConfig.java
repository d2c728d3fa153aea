/*
 * A final subclass of BaseConfig that declares no members of its own.
 */
package app.core;

public final class DefaultConfig extends BaseConfig {
}
