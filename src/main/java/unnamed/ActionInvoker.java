/*
 * Calls a single-argument action picked by the type code. Code 0 passes the target and the
 * argument to Uc.b and returns its result. Any other code casts the target and reads its
 * controller from e_3. It launches a new r built from that controller and the ClickThrough event
 * in the controller's b scope. If the controller's d handler is present, it gets the string
 * argument.
 */
package unnamed;

import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Uc;

public final class ActionInvoker implements SingleArgFunction {
    public final int type;
    public final Object target;

    public ActionInvoker(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p0) {
        int kind = this.type;
        Object result = this.target;
        // Only 0 is matched exactly, so every other type value, negative ones included, takes the
        // default branch.
        switch(kind) {
            case 0:
                result = Uc.b((Uc)result, (InMobiNative)p0);
                break;
            default:
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c renderer = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c)result;
                String link = (String)p0;
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.t controller = renderer.e_3;
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.i.a.getClass();
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.u clickEvent = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.u.ClickThrough;
                CoroutineBuilders.launch(controller.b, null, null, new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.r(controller, clickEvent, null), 3);
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.i installHandler = controller.d;
                // The handler is optional; when it is null the click event is still launched and
                // only the link hand-off is skipped.
                if (installHandler != null) {
                    installHandler.a(link);
                }

                // The default branch returns the unit value rather than the target, so callers get
                // no object back from it.
                result = UnitValue.INSTANCE;
                break;
        }

        return result;
    }
}
