/*
 * Final class with no members, so it holds no values and cannot be subclassed.
 */
package mobi.evnetor.gamingvpn.ui.views;

public final class ViewDefaults {}
