/*
 * Coroutine continuation frame for InitApiImpl.initialize. Across its suspensions it keeps the API
 * instance, app key, mediation info, metrics recorder and timer, and the local and server init
 * services. invokeSuspend resumes initialize with this frame.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.MetricsTimer;
import com.moloco.sdk.acm.recorder.InitMetricsRecorder;
import com.moloco.sdk.internal.services.LocalInitService;
import com.moloco.sdk.internal.services.ServerInitService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.init.InitApiImpl",
   f = "InitApi.kt",
   l = {67, 157, 99},
   m = "invoke"
)
public final class InitApiInvokeContinuation extends ContinuationImpl {
   public int resumeState;
   // Saved copy used while the method runs; the service field below is the instance that
   // invokeSuspend calls back into.
   public InitApiImpl owner;
   public Object appKey;
   public Object mediationInfo;
   public InitMetricsRecorder recorder;
   public MetricsTimer metrics;
   public LocalInitService localService;
   public ServerInitService serviceState;
   public Object rawInput;
   public final InitApiImpl service;

   public InitApiInvokeContinuation(InitApiImpl service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      this.rawInput = result;
      this.resumeState |= Integer.MIN_VALUE;
      // Because resumeState now carries the sign bit, initialize continues from this frame's saved
      // fields.
      return this.service.initialize(null, null, null, this);
   }
}
