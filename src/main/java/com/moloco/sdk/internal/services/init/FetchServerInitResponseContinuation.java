/*
 * Coroutine continuation frame for InitServiceImpl.fetchServerInitResponse. It keeps the config,
 * request, response, result, two JsonHolder jobs and several counters across the method's several
 * suspension points. invokeSuspend re-enters the method with this frame.
 */
package com.moloco.sdk.internal.services.init;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;
import unnamed.JsonHolder;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.init.InitServiceImpl",
   f = "InitService.kt",
   l = {135, 144, 146, 183, 196},
   m = "fetchServerInitResponse$moloco_sdk_release"
)
public final class FetchServerInitResponseContinuation extends ContinuationImpl {
   // Saved state that is kept apart from the resume flag, which invokeSuspend sets on resumeFlags.
   public int resumeState;
   public Object rawInput;
   public int resumeFlags;
   public Object config;
   public Object request;
   public Object response;
   public Object result;
   public JsonHolder firstJob;
   public JsonHolder secondJob;
   public boolean isRetry;
   public int attempt;
   public int maxAttempts;
   public final InitServiceImpl owner;

   public FetchServerInitResponseContinuation(InitServiceImpl owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      this.rawInput = result;
      // The sign bit on resumeFlags, not on resumeState, is what marks this frame as resuming.
      this.resumeFlags |= Integer.MIN_VALUE;
      return this.owner.fetchServerInitResponse(null, null, null, false, this);
   }
}
