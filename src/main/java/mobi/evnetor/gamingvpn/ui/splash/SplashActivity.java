/*
 * Splash entry point that installs a splash screen chosen by API level and then opens the setup
 * wizard. Users not stored as premium go straight on. For premium users, customer info is first
 * fetched from the purchases SDK and handed to PurchaseManager. Both the success and the error
 * callback end in the same navigation, and an atomic flag makes sure it runs only once.
 */
package mobi.evnetor.gamingvpn.ui.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.revenuecat.purchases.CacheFetchPolicy;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.wizard.NewSetupWizardActivity;

import unnamed.LegacySplashScreen;
import unnamed.ModernSplashScreen;
import unnamed.PrefsStore;
import app.subscription.PurchaseManager;

/**
 * Splash screen that refreshes the customer info when needed and then opens
 * the setup wizard.
 */
public class SplashActivity extends BaseActivity {

	public static final int INITIAL_STATE = 0;

	/**
	 * Guards navigateToSetupWizard so that the direct path and the SDK callbacks together start
	 * the wizard at most once.
	 */
	public final AtomicBoolean navigated = new AtomicBoolean(false);

	public final void navigateToSetupWizard() {
		// compareAndSet flips false to true for exactly one caller; any later call returns without
		// starting another activity.
		if (!navigated.compareAndSet(false, true))
			return;

		startActivity(new Intent(this, NewSetupWizardActivity.class));
		finish();
		// Passing 0 for both animations switches off the transition between splash and wizard.
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		(Build.VERSION.SDK_INT >= 31
				? new ModernSplashScreen(this)
				: new LegacySplashScreen(this)).install();
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_splash);

		// Only users with the stored premium flag wait for a customer-info refresh; everyone else
		// skips the network call.
		if (!PrefsStore.getInstance(this).isPremium()) {
			navigateToSetupWizard();
			return;
		}

		// FETCH_CURRENT asks the SDK for fresh customer info instead of serving its cached copy.
		Purchases.getSharedInstance().getCustomerInfo(
				CacheFetchPolicy.FETCH_CURRENT,
				new ReceiveCustomerInfoCallback() {
					@Override
					public final void onReceived(@NonNull CustomerInfo customerInfo) {
						PurchaseManager.INSTANCE.onReceived(customerInfo);
						navigateToSetupWizard();
					}

					@Override
					public final void onError(@NonNull PurchasesError error) {
						// On failure nothing is passed to PurchaseManager, so the previously
						// stored state stays in place and the user still moves on.
						navigateToSetupWizard();
					}
				});
	}
}
