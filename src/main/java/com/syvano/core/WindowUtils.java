/*
 * Declares a final utility class whose only method, init, has an empty body, so calling it has no
 * effect.
 */
package com.syvano.core;

public final class WindowUtils {

    public static void init() {
    }
}
