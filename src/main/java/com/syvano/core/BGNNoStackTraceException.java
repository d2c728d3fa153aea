/*
 * Exception whose fillInStackTrace returns itself without recording frames, so creating one
 * captures no stack trace.
 */
package com.syvano.core;

import androidx.annotation.NonNull;

public class BGNNoStackTraceException extends Exception {
    private static final long serialVersionUID = 2232850263583380957L;
    @Override
    @NonNull public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
