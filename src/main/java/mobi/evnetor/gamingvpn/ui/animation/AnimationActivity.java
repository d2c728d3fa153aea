/*
 * Shows the tutorial screen with a dark-blue status bar and wires its optimization and info
 * buttons to click listeners. It logs a view event only on a fresh launch, and the back key does
 * nothing.
 */
package mobi.evnetor.gamingvpn.ui.animation;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import mobi.evnetor.gamingvpn.R;

import unnamed.InfoClickListener;
import unnamed.OptimizationClickListener;

public class AnimationActivity extends BGNBaseActivity {
    public static final int NO_FLAGS = 0;
    public Button optimizationButton;
    public ImageView infoButton;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.darkBlue));
        // Passing 0 clears every system UI visibility flag, including the light-status-bar flag,
        // so the status bar icons keep their default light colour on the dark bar.
        getWindow().getDecorView().setSystemUiVisibility(NO_FLAGS);

        optimizationButton = findViewById(R.id.enableOptimizationButton);
        infoButton = findViewById(R.id.infoButton);

        optimizationButton.setOnClickListener(new OptimizationClickListener(this, 0));
        infoButton.setOnClickListener(new InfoClickListener(this, 0));

        // The bundle is null only on a fresh start, so recreation after rotation does not log the
        // event a second time.
        if (savedInstanceState == null) {
            Analytics.newEventBuilder(this, "TutorialScreen_view").log();
        }
    }

    /**
     * The empty override stops the back key from closing this screen.
     */
    @Override
    public final void onBackPressed() {}
}
