/*
 * Declares a type that can report whether it is valid.
 */
package unnamed

interface Validatable { fun isValid(): Boolean }
