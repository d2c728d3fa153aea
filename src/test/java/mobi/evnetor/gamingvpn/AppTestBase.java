package mobi.evnetor.gamingvpn;

import androidx.work.impl.WorkManagerImpl;
import org.junit.After;

/** Tests run in one process, each with a new App whose onCreate initialises WorkManager: let the next one do it again. */
public abstract class AppTestBase {
    @After
    public void resetWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }
}
