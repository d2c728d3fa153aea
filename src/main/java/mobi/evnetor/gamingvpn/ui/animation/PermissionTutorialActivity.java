/*
 * Hosts a TutorialDialogFragment that cannot be cancelled. The EXTRA_SCREEN string from the
 * launching intent is passed on as the fragment's argument under the same key. Finishing uses fade
 * animations, and back is ignored.
 */
package mobi.evnetor.gamingvpn.ui.animation;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.syvano.core.BGNBaseActivity;

import mobi.evnetor.gamingvpn.R;

import unnamed.TutorialDialogFragment;

public class PermissionTutorialActivity extends BGNBaseActivity {
    public static final int ZERO_FLAG = 0;
    public static final String EXTRA_SCREEN = "mobi.evnetor.gamingvpn.ui.animation.PERM_TYPE";
    public static final String OVERLAY = "mobi.evnetor.gamingvpn.ui.animation.OVERLAY_PERM";
    public static final String USAGE_ACCESS = "mobi.evnetor.gamingvpn.ui.animation.USAGE_ACCESS_PERM";

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the fade pair replaces the default exit transition.
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the dialog it already shows, so creating
        // another here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        TutorialDialogFragment dialogFragment = new TutorialDialogFragment();

        Bundle args = new Bundle();
        args.putString("mobi.evnetor.gamingvpn.ui.animation.PERM_TYPE",
                getIntent().getStringExtra("mobi.evnetor.gamingvpn.ui.animation.PERM_TYPE"));

        dialogFragment.setArguments(args);
        // Not cancelable, so neither back nor a touch outside dismisses the dialog.
        dialogFragment.setCancelable(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        dialogFragment.show(fragmentManager, "tutorialAlertDialog");
    }

    @Override
    public final void onBackPressed() {
        // do nothing
    }
}
