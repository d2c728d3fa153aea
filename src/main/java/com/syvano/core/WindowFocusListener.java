/*
 * Single-method callback that receives the new window focus state.
 */
package com.syvano.core;

public interface WindowFocusListener {
    void onFocusChanged(boolean hasFocus);
}
