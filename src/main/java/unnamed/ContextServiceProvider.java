/*
 * Factory that keeps a context and a name and builds a new ContextService from them on every get()
 * call.
 */
package unnamed;

import android.content.Context;

public final class ContextServiceProvider implements Factory {

    public final Context context;

    public final String name;

    public ContextServiceProvider(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public final Object get() {
        return new ContextService(this.context, this.name);
    }
}
