package com.syvano.core;

import android.content.Intent;

/**
 * Checked before an activity start; returning true consumes the start so it does not happen.
 */
public interface ResultInterceptor {
    boolean intercept(Intent intent);

    boolean interceptForResult(Intent intent, int requestCode);
}
