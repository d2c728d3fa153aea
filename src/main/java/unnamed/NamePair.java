/*
 * Value type that pairs an optional first name with a second name; the first name passes through
 * Defaults.normalize on construction. Equality requires the exact NamePair class, and both fields
 * must be equal through Defaults.areEqual. The hash combines both fields, so a pair used as a map
 * key must keep second non-null.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class NamePair {
   @Nullable
   public final String first;
   public final String second;

   static {
      Defaults.toKey(0);
      Defaults.toKey(1);
   }

   public NamePair(@Nullable String first, String second) {
      this.first = Defaults.normalize(first);
      this.second = second;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (other != null && NamePair.class == other.getClass()) {
         NamePair pair = (NamePair)other;
         return Defaults.areEqual(this.first, pair.first) && Defaults.areEqual(this.second, pair.second);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int secondHash = this.second.hashCode();
      String first = this.first;
      int firstHash;
      if (first != null) {
         firstHash = first.hashCode();
      } else {
         firstHash = 0;
      }

      // A null first adds 0, so (null, "x") hashes to "x".hashCode() * 31; second is dereferenced
      // with no null check.
      return secondHash * 31 + firstHash;
   }
}
