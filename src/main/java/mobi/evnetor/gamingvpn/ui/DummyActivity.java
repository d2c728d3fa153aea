package mobi.evnetor.gamingvpn.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class DummyActivity extends Activity {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
