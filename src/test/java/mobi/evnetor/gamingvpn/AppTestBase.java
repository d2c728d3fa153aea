package mobi.evnetor.gamingvpn;

import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import org.junit.After;

/** Tests run in one process, each with a new App whose onCreate initialises WorkManager: let the next one do it again, on its own App. */
public abstract class AppTestBase {
    @After
    public void resetWorkManager() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }
}
