/*
 * Schedules another init attempt after a given interval, either on its own or tied to the
 * InitError that prompted it.
 */
package com.moloco.sdk.internal.services.init;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Unit;

public interface InitRetryScheduler {
   @Nullable
   Unit scheduleRetry(long retryInterval);

   @Nullable
   Unit scheduleRetryFor(@NotNull InitError error, long retryInterval);
}
