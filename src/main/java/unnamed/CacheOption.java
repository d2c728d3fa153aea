/*
 * A named option that carries a value and a hook for feeding that value into a MessageDigest.
 * Identity rests on the key alone: equals and hashCode ignore the value and the updater, so two
 * options with the same key are equal even when their values differ. The factory builds options
 * whose updater adds nothing to a digest.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class CacheOption<T> {
    /**
     * Shared no-op updater; an option built with it leaves the digest unchanged whatever its value
     * is.
     */
    public static final DigestUpdater<Object> EMPTY_UPDATER = new DigestUpdater<Object>() {
        @Override
        public void update(@NonNull byte[] bytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        }
    };
    public final String key;
    public volatile byte[] keyBytes;
    public final DigestUpdater<T> updater;
    public final T value;

    public interface DigestUpdater<T> {
        void update(@NonNull byte[] bytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    public CacheOption(@NonNull String key, @Nullable T value, @NonNull DigestUpdater<T> updater) {
        // TextUtils.isEmpty is true for both null and "", so either one is rejected before any
        // field is assigned.
        if (TextUtils.isEmpty(key)) {
            ArgumentThrower.throwIllegalArgument("Must not be null or empty");
            throw null;
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @NonNull
    public static CacheOption of(@NonNull Object value, @NonNull String key) {
        return new CacheOption<>(key, value, EMPTY_UPDATER);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CacheOption) {
            return this.key.equals(((CacheOption) obj).key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("Option{key='").append(this.key).append("'}").toString();
    }
}
