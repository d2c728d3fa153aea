/*
 * Copies the first and second values of an ad interaction into a newly built
 * UserAdInteractionProto, leaving all other proto fields at their defaults.
 */
package com.moloco.sdk.internal.services.events;

import com.google.protobuf.GeneratedMessageLite;
import com.moloco.sdk.EventProto;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService;

import org.jetbrains.annotations.NotNull;

public final class AdInteractionProtoMapper {
  @NotNull
  public static final EventProto.UserAdInteractionProto toProto(@NotNull CustomUserEventBuilderService.UserInteraction.AdInteraction interaction) {
    EventProto.UserAdInteractionProto.Builder builder = EventProto.UserAdInteractionProto.newBuilder();
    builder.setFirst(interaction.first);
    builder.setSecond(interaction.second);
    // build returns the generic message type, so the result is cast back to the concrete proto.
    GeneratedMessageLite message = builder.build();
    return (EventProto.UserAdInteractionProto)message;
  }
}
