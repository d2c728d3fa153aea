package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.UnityAdsModule;

public final class ModuleSupplier implements Function0 {

    public final int selector;

    public final Object targetObj;

    public ModuleSupplier(Object targetObj, int selector) {
        this.selector = selector;
        this.targetObj = targetObj;
    }

    @Override
    public final Object invoke() {
        // Selector 0 treats targetObj as a UnityAdsModule; any other value treats it as km. A
        // mismatched object throws ClassCastException.
        switch(selector) {
            case 0 -> {
                UnityAdsModule module = (UnityAdsModule) targetObj;
                return ServiceProvider.N0(module);
            }
            default -> {
                com.inmobi.media.km km = (com.inmobi.media.km) targetObj;
                return com.inmobi.media.km.l(km);
            }
        }
    }
}
