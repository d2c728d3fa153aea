/*
 * Subscription screen that offers a twelve-month and a short plan. onCreate reads which screen
 * sent the user from an intent extra, requests offerings from the purchases SDK through callback
 * adapters, and wires the close and plan buttons. logSubscriptionActivated copies the current
 * entitlement into PrefsStore. When the user is entitled, it also logs an analytics event whose
 * name combines the redirect source with the selected plan period.
 */
package mobi.evnetor.gamingvpn.ui.subscription;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.syvano.analytics.Analytics;
import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Purchases;

import app.subscription.PurchaseManager;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;

import unnamed.CloseClickListener;
import unnamed.ErrorCallbackAdapter;
import unnamed.OfferingsErrorCallback;
import unnamed.OfferingsReceivedCallback;
import unnamed.PrefsStore;
import unnamed.ShortSkuClickListener;
import unnamed.SuccessCallbackAdapter;
import unnamed.TwelveMonthsClickListener;

public class SubscriptionActivity extends BaseActivity {

	public static final int INITIAL_STATE = 0;

	/**
	 * Kept when the intent has no redirectSubscription extra; it is one of the four sources that
	 * logSubscriptionActivated maps to an event name.
	 */
	public String redirectSource = "redirectActionBar";


	/**
	 * These flags pick the event name family. The short flag is checked first, so if both are true
	 * the short-period name is used.
	 */
	public boolean shortPeriodSelected = false;
	public boolean longPeriodSelected = false;

	public ImageView closeImageView;
	public AppCompatButton twelveMonthsButton;
	public AppCompatButton oneMonthButton;

	@Override
	public final void onBackPressed() {
		// Back closes the screen directly instead of going through the default handling.
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_subscription);

		if (getIntent() != null) {
			if (getIntent().hasExtra("redirectSubscription")) {
				redirectSource =
						getIntent().getStringExtra("redirectSubscription");
			}
		}

		closeImageView = findViewById(R.id.closeImageView);
		twelveMonthsButton = findViewById(R.id.twelve_months_button);
		oneMonthButton = findViewById(R.id.one_months_button);

		OfferingsErrorCallback errorCallback = new OfferingsErrorCallback(0);
		OfferingsReceivedCallback receivedCallback =
				new OfferingsReceivedCallback(this);
		// getOfferingsWith takes an error lambda and a success lambda. The adapters wrap the two
		// callback objects into those forms, and the received callback holds this activity.
		ListenerConversionsCommonKt.getOfferingsWith(
				Purchases.Companion.getSharedInstance(),
				new ErrorCallbackAdapter(errorCallback),
				new SuccessCallbackAdapter(receivedCallback));

		closeImageView.setOnClickListener(new CloseClickListener(this, 2));

		twelveMonthsButton.setOnClickListener(new TwelveMonthsClickListener(this, 1));
		oneMonthButton.setOnClickListener(new ShortSkuClickListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.newEventBuilder(this, "Subscription_Screen_view").log();
	}

	@Override
	public final void logSubscriptionActivated() {
		// Writes the entitlement in both directions, so a lost entitlement also clears the stored
		// premium flag.
		PrefsStore.getInstance(this)
				.setPremium(PurchaseManager.INSTANCE.getEntitled());

		if (PurchaseManager.INSTANCE.getEntitled()) {
			String source = redirectSource;
			String name = PurchaseManager.INSTANCE.getActiveProductId();

			// If neither flag is set, or the source matches none of the four cases, eventName
			// keeps this initial value and is still logged.
			String eventName = "";

			if (shortPeriodSelected) {
				// Example: source "redirectDrawer" with shortPeriodSelected true gives
				// "nav_view_shortperiod_activated".
				switch (source) {
					case "redirectPrivacyNote":
						eventName = "privacy_note_shortperiod_activated";
						break;
					case "redirectSettingsRemoveAds":
						eventName = "settings_shortperiod_activated";
						break;
					case "redirectActionBar":
						eventName = "home_bar_shortperiod_activated";
						break;
					case "redirectDrawer":
						eventName = "nav_view_shortperiod_activated";
						break;
				}
			}
			else if (longPeriodSelected){
				switch (source){
					case "redirectPrivacyNote":
						eventName = "privacy_note_longperiod_activated";
						break;
					case "redirectSettingsRemoveAds":
						eventName = "settings_longperiod_activated";
						break;
					case "redirectActionBar":
						eventName = "home_bar_longperiod_activated";
						break;
					case "redirectDrawer":
						eventName = "nav_view_longperiod_activated";
						break;
				}
			}
			Analytics.EventBuilder eventBuilder = Analytics.newEventBuilder(
					this,
					eventName);
			// Attaches the active product id, together with the label sku_name, before the event
			// is sent.
			eventBuilder.addParam(name, "sku_name");
			eventBuilder.log();
		}
	}

	/**
	 * Closes the screen once a plan has been bought.
	 */
	public static final class SkuTaskHandler implements Runnable {
		public final SubscriptionActivity activity;

		public SkuTaskHandler(SubscriptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
