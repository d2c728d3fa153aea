/*
 * Coroutine continuation frame for
 * CustomUserEventBuilderServiceImpl.userAdInteractionExtAsQueryParameter. It saves the query
 * parameter across a suspension, and invokeSuspend re-enters that method with this frame once the
 * awaited value is ready.
 */
package com.moloco.sdk.internal.services.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl",
   f = "CustomUserEventBuilderServiceImpl.kt",
   l = 52,
   m = "userAdInteractionExtAsQueryParameter"
)
public final class UserAdInteractionQueryContinuation extends ContinuationImpl {
   public String queryParameter;
   public Object adInteractionInput;
   public int resumeState;
   public final CustomUserEventBuilderServiceImpl service;

   public UserAdInteractionQueryContinuation(CustomUserEventBuilderServiceImpl service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      // The awaited value, or failure, is stored here for the resumed method to read.
      this.adInteractionInput = result;
      // The sign bit marks this frame as being resumed, so the method reuses it rather than
      // allocating another.
      this.resumeState |= Integer.MIN_VALUE;
      return this.service.userAdInteractionExtAsQueryParameter(0L, null, null, this);
   }
}
