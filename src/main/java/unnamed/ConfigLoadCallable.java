package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

public final class ConfigLoadCallable implements Callable {
    public final String cacheDir;
    public final Context context;
    public final List assets;
    public final int mobileCountryCode;

    public ConfigLoadCallable(Context context, List assets, String cacheDir, int mobileCountryCode) {
        this.cacheDir = cacheDir;
        this.context = context;
        this.assets = assets;

        this.mobileCountryCode = mobileCountryCode;
    }

    @Override
    public final Object call() throws Exception {
        Object result;

        try {
            String cacheDir = this.cacheDir;
            result = LoadWorker.load(this.context, this.assets, cacheDir, this.mobileCountryCode);
        } catch (Throwable e) {
            result = new LoadWorker.Result(-3);
        }

        return result;

    }
}
