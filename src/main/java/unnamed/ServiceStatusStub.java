package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder of OpenVPNStatusService; in-process callers get the binder itself back from
 * queryLocalInterface.
 */
public abstract class ServiceStatusStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
