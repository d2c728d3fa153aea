/*
 * Coroutine continuation frame for InitServiceImpl.fetchInitResponse. Across its suspensions it
 * keeps the service, app key, mediation info and fetch metrics recorder. invokeSuspend resumes
 * that method with this frame.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.recorder.FetchMetricsRecorder;
import com.moloco.sdk.publisher.MediationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.init.InitServiceImpl",
   f = "InitService.kt",
   l = {94, 107},
   m = "fetchInitResponse"
)
public final class FetchInitResponseContinuation extends ContinuationImpl {
   public InitServiceImpl service;
   public String appKey;
   public MediationInfo mediationInfo;
   public FetchMetricsRecorder recorder;
   // Holds the value or failure delivered by the last awaited call.
   public Object rawInput;
   public int resumeState;
   public final InitServiceImpl owner;

   public FetchInitResponseContinuation(InitServiceImpl owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      this.rawInput = result;
      this.resumeState |= Integer.MIN_VALUE;
      // The sign bit set above makes fetchInitResponse reuse this frame and take its inputs from
      // the saved fields, not from these arguments.
      return this.owner.fetchInitResponse(null, null, null, this);
   }
}
