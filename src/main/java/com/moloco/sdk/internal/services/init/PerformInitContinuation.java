/*
 * Coroutine continuation frame for InitServiceImpl.performInit. It keeps the fetch recorder and
 * metrics timer across the method's single suspension point, and invokeSuspend resumes the method
 * with this frame.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.MetricsTimer;
import com.moloco.sdk.acm.recorder.FetchMetricsRecorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.init.InitServiceImpl",
   f = "InitService.kt",
   l = 68,
   m = "performInit"
)
public final class PerformInitContinuation extends ContinuationImpl {
   public FetchMetricsRecorder recorder;
   public MetricsTimer metrics;
   /**
    * Receives the awaited value or failure for the resumed method to read.
    */
   public Object rawInput;
   public int resumeState;
   public final InitServiceImpl service;

   public PerformInitContinuation(InitServiceImpl service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      this.rawInput = result;
      this.resumeState |= Integer.MIN_VALUE;
      // The sign bit set above tells performInit to continue from this frame and its saved fields.
      return this.service.performInit(null, null, this);
   }
}
