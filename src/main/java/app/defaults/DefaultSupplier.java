/*
 * Adds nothing to BaseSupplier; it is a final, concrete subclass inheriting all its behaviour.
 */
package app.defaults;

public final class DefaultSupplier extends BaseSupplier {

}
