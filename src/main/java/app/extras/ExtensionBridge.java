package app.extras;

/**
 * Final subclass of BridgeBase that adds no members of its own.
 */
public final class ExtensionBridge extends BridgeBase {
}
