/*
 * Static helpers for hashing, size sums and error messages, plus two callbacks: invoke only casts
 * its argument to PlaybackEventListener, and apply turns a ProtoMessage into bytes.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjl;

public final class ProtoHashHelper implements EventListenerSet.Consumer, Function2 {
    public static int hashCombine(final int acc, final int multiplier, final boolean value){
        // Example: acc 3, multiplier 31 and true (hash 1231) give (1231 + 3) * 31 = 38254.
        return (Boolean.hashCode(value) + acc) * multiplier;
    }
    public static void throwIllegalState(final Object computedHash, final Object hash, final String message){
        throw new IllegalStateException(message + computedHash + hash);
    }

    @Override
    public void invoke(final Object arg){
        PlaybackEventListener listener = (PlaybackEventListener) arg;
        listener.getClass();
    }
    @Override
    public Object apply(final Object message){
        return ((ProtoMessage) message).toByteArray();
    }

    public static int computeSizeOfFields(final int value, final int tagItemCount, final int sizeIfIndex, final int sizePerIndex) {
        return zzjl.zzA(value) + tagItemCount + sizeIfIndex + sizePerIndex;
    }
}
