/*
 * Single suspending entry point that runs SDK initialization for an app key. It takes optional
 * mediation info and reports into the given metrics recorder, and returns its result as Object
 * through the continuation.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.recorder.InitMetricsRecorder;
import com.moloco.sdk.publisher.MediationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;

public interface InitPerformer {
   @Nullable
   Object initialize(@NotNull String appKey, @Nullable MediationInfo mediationInfo, @NotNull InitMetricsRecorder recorder, @NotNull ContinuationImpl continuation);
}
