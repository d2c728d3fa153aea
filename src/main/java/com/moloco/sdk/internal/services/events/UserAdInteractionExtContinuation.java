/*
 * Coroutine continuation frame for CustomUserEventBuilderServiceImpl.userAdInteractionExt. Its
 * fields keep the receiver, the interaction, intermediate protos and the timestamp across a
 * suspension. When the awaited value arrives, invokeSuspend re-enters that method with this frame
 * so it can continue where it stopped.
 */
package com.moloco.sdk.internal.services.events;

import com.moloco.sdk.EventProto;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ContinuationImpl;
import unnamed.DebugMetadata;

@DebugMetadata(
   c = "com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl",
   f = "CustomUserEventBuilderServiceImpl.kt",
   l = 67,
   m = "userAdInteractionExt"
)
public final class UserAdInteractionExtContinuation extends ContinuationImpl {
   public CustomUserEventBuilderServiceImpl receiver;
   public CustomUserEventBuilderService.UserInteraction interaction;
   public EventProto.UserAdInteractionExt adInteractionExt;
   public EventProto.UserAdInteractionExt userAdInteractionExt;
   public EventProto.UserAdInteractionExt builtExt;
   public long timestamp;
   public Object rawResult;
   /**
    * Setting the sign bit in invokeSuspend tells userAdInteractionExt to continue with this
    * existing frame instead of starting a new one.
    */
   public int resumeState;
   public final CustomUserEventBuilderServiceImpl service;

   public UserAdInteractionExtContinuation(CustomUserEventBuilderServiceImpl service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      // Stored so the resumed method can read the awaited value, or the failure it carries.
      this.rawResult = result;
      this.resumeState |= Integer.MIN_VALUE;
      // The frame is passed back in, and the method reads its real inputs from the saved fields
      // rather than from these arguments.
      return this.service.userAdInteractionExt(0L, null, this);
   }
}
