/*
 * Evaluates one of three zero-argument computations selected by kind, with the payload's expected
 * type depending on that kind.
 */
package unnamed;

import com.unity3d.ads.adplayer.WebViewAdPlayer;

import java.util.List;

import kotlin.reflect.KType;

public final class DispatchingThunk implements ZeroArgFunction {
    public final int kind;
    public final Object payload;

    public DispatchingThunk(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                // Reads only the first KType, so an empty list throws IndexOutOfBoundsException.
                return ((KType) ((List<?>)payload).get(0)).getClassifier();
            case 1:
                byte[] schemaBytes = (byte[]) payload;
                return WebViewAdPlayer.d(schemaBytes);
            // Any other kind runs the payload as a function, discards its result and returns
            // EmptyResult.INSTANCE.
            default:
                ((ZeroArgFunction)payload).invoke();
                return EmptyResult.INSTANCE;
        }
    }
}
