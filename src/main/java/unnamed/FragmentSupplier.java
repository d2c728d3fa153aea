/*
 * Does one of three things chosen by type, with target cast to what that branch expects. Type 0
 * delegates to a service registry lookup. Type 1 extracts the query part of a parsed URL. Any
 * other type reads a Boolean state from a renderer reached through the target.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class FragmentSupplier implements Supplier {
    public final int type;
    public final Object target;

    public FragmentSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return ServiceProvider.Z2((ServicesRegistry) target);
            case 1:
                // Query part of the URL: between '?' and an optional '#'
                String url = ((ParsedUrl) target).url;
                // The code treats a result of 0 here as no '?', and then the empty string comes
                // back. For "a?b=1#c", '?' is at 1 and queryStart is 2.
                int queryStart = b76.B(url, '?', 0, 6) + 1;
                if (queryStart == 0) {
                    return "";
                }
                // Searches for '#' only from queryStart on. In "a?b=1#c" it is found at 5, giving
                // "b=1".
                int fragmentStart = b76.B(url, '#', queryStart, 4);
                // With no '#' after the query, the whole rest of the URL is returned.
                if (fragmentStart == -1) {
                    String substring = url.substring(queryStart);
                    return substring;
                }
                String substring2 = url.substring(queryStart, fragmentStart);
                return substring2;
            default:
                // Stays null when either the renderer or its state is missing.
                Boolean bool = null;
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.t renderer = ((com.moloco.sdk.internal.publisher.j) target).a.h.a;
                if (renderer != null) {
                    ValueHolder state = renderer.k();
                    if (state != null) {
                        bool = (Boolean) ((EventKind) state).getValue();
                    }
                }
                return bool;
        }
    }
}
