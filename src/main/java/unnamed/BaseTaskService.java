/*
 * Abstract base that joins TaskServiceApi to its parent class, which it constructs with a null
 * argument.
 */
package unnamed;

import com.google.android.gms.internal.playcore_hsdp.zzb;

public abstract class BaseTaskService extends zzb implements TaskServiceApi {

    public static final int DEFAULT_FLAGS = 0;

    protected BaseTaskService() {
        super(null);
    }
}
