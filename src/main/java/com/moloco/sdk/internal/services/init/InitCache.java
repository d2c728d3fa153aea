/*
 * Suspending cache for init data. loadInit looks up an entry for an app key and mediation info,
 * and clearAll empties the whole cache. Both return Object through a continuation, which may be
 * the suspended marker.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Continuation;
import unnamed.ContinuationImpl;
import unnamed.Unit;

public interface InitCache {
   @Nullable
   Object loadInit(@NotNull String appKey, @NotNull MediationInfo mediationInfo, @NotNull ContinuationImpl continuation);

   @Nullable
   Object clearAll(@NotNull Continuation<? super Unit> continuation);
}
