/*
 * Function whose invoke picks its behaviour by kind. Kind 0 passes target and a Throwable to
 * AndroidFullscreenWebViewAdPlayer.b, and kind 1 passes target and an N2 to Ek.a. Any other kind
 * calls a on target with a fixed string and returns UnitValue.INSTANCE.
 */
package unnamed;

import com.inmobi.media.Ek;
import com.inmobi.media.N2;
import com.unity3d.ads.adplayer.AndroidFullscreenWebViewAdPlayer;

public final class ResultHandler implements Function
{
    public final int kind;
    public final Object target;
    
    public ResultHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final Object invoke(final Object o) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            default: {
                final com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p1 renderer = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p1)target;
                ((String)o).getClass();
                renderer.a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html");
                return UnitValue.INSTANCE;
            }
            case 1: {
                return Ek.a((Ek)target, (N2)o);
            }
            case 0: {
                return AndroidFullscreenWebViewAdPlayer.b((AndroidFullscreenWebViewAdPlayer)target, (Throwable)o);
            }
        }
    }
}
