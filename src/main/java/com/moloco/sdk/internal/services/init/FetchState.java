/*
 * Value pairing an SdkInitResultCache typed over SdkConfig and InitError with a text fetch type.
 * It has field-based equality, hashing and text output.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.SdkConfig;
import com.moloco.sdk.internal.SdkInitResultCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.NullChecks;

public final class FetchState {
   @NotNull
   public final SdkInitResultCache<SdkConfig, InitError> sdkInitResult;
   @NotNull
   public final String fetchType;

   public FetchState(@NotNull SdkInitResultCache<SdkConfig, InitError> sdkInitResult, @NotNull String fetchType) {
      this.sdkInitResult = sdkInitResult;
      this.fetchType = fetchType;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchState)) {
         return false;
      } else {
         FetchState state = (FetchState)other;
         // Equal only when NullChecks.areEqual reports matching results and the fetch type strings
         // are equal.
         return !NullChecks.areEqual(this.sdkInitResult, state.sdkInitResult) ? false : this.fetchType.equals(state.fetchType);
      }
   }

   @Override
   public final int hashCode() {
      // For example, a result hash of 2 with an empty fetch type (hash 0) gives 2*31 + 0 = 62.
      int result = this.sdkInitResult.hashCode() * 31;
      return this.fetchType.hashCode() + result;
   }

   @Override
   @NotNull
   public final String toString() {
      return "FetchState(sdkInitResult=" + this.sdkInitResult + ", fetchType=" + this.fetchType + ')';
   }
}
