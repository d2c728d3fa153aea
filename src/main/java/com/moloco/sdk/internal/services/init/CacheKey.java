/*
 * Wraps an app key as a cache key whose identity is the app key alone. It derives the stored key
 * name by appending a fixed version suffix.
 */
package com.moloco.sdk.internal.services.init;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class CacheKey {
   @NotNull
   public final String appKey;

   public CacheKey(@NotNull String appKey) {
      this.appKey = appKey;
   }

   @NotNull
   public final String versionedKey() {
      StringBuilder builder = new StringBuilder();
      // For example, appKey "abc" gives "abc___v1"; two CacheKeys are equal exactly when this
      // derived name is also equal.
      builder.append(this.appKey).append("___v1");
      return builder.toString();
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CacheKey)) {
         return false;
      } else {
         CacheKey cacheKey = (CacheKey)other;
         // Intrinsics.areEqual tolerates nulls, but hashCode dereferences appKey directly.
         return Intrinsics.areEqual((Object)this.appKey, (Object)cacheKey.appKey);
      }
   }

   @Override
   public final int hashCode() {
      return this.appKey.hashCode();
   }

   @Override
   @NotNull
   public final String toString() {
      return "CacheKey(appKey=" + this.appKey + ')';
   }
}
