/*
 * Suggestions screen that lists recommended apps with their install state, shows a progress circle
 * and a count computed by QrCodeEncoder helpers, and animates the layout on entry. Remote-config
 * work goes through one RunnableQueue registered as a listener on the app's remoteConfig. onCreate
 * queues a refresh task and an MREC ad task, and onResume queues a SwitchTask and registers the
 * queue again. After a pause, onResume rebuilds the list and recomputes progress and count.
 * onDestroy and unregisterListeners empty the queue and detach it.
 */
package mobi.evnetor.gamingvpn.ui.suggestions;

import android.graphics.Color;

import app.ads.AdMobHelper;
import app.debugpanel.DebugPanel;
import unnamed.SubscriptionManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.syvano.analytics.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.views.CircularProgressBar;
import mobi.evnetor.gamingvpn.ui.views.FixedRecyclerView;

import unnamed.AppNavigationUtils;
import unnamed.QrCodeEncoder;
import unnamed.RunnableQueue;
import unnamed.SuggestionItem;
import unnamed.SuggestionsAdapter;
import unnamed.SuggestionsTask;
import unnamed.SwitchTask;
import unnamed.WindowInsetsListener;

public class SuggestionsActivity extends BaseActivity {

	public static final int INITIAL_STATE = 0;

	public ConstraintLayout rootView;
	public CardView autoGamingVpnCard;
	public ConstraintLayout installedAppsCard;
	public FixedRecyclerView recyclerView;
	public CircularProgressBar progressCircle;
	public AppCompatTextView percentageTextView;
	public AppCompatTextView newSuggestionsCountView;
	public FrameLayout adContainer;
	public View adCardView;

	public ArrayList suggestions;
	public SuggestionsAdapter adapter;
	/**
	 * A single queue object whose runnables list is changed in place. The listener registration
	 * only ever holds this one object, so tasks added later still take part.
	 */
	public final RunnableQueue listenerRegistry = new RunnableQueue();

	/**
	 * Flags
	 */
	public boolean loaded;
	/**
	 * Set in onPause and read in onResume, so the first resume after onCreate skips the rebuild
	 * that onCreate has just done.
	 */
	public boolean paused = false;
	/**
	 * Makes the ad card visible only on the first load; later onAdLoaded calls change nothing.
	 */
	public boolean adShown = false;

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);

		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
		Window window = getWindow();
		// let the window draw the status bar background:
		window.addFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(
				getResources().getColor(R.color.colorPrimaryDark));
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		rootView = findViewById(R.id.root_view);

		ViewCompat.setOnApplyWindowInsetsListener(rootView,
				new WindowInsetsListener());
		ViewCompat.requestApplyInsets(rootView);

		progressCircle = findViewById(R.id.progress_circular);
		percentageTextView = findViewById(R.id.percentageTextView);
		newSuggestionsCountView = findViewById(R.id.new_suggestions_count);
		installedAppsCard = findViewById(R.id.installedApplications);
		adContainer = findViewById(R.id.adContainer);
		adCardView = findViewById(R.id.adCardView);
		autoGamingVpnCard = findViewById(R.id.autoGamingVpnCardVew);

		recyclerView = findViewById(R.id.recyclerView);

		suggestions = new ArrayList();
		setupBaseViews();

		this.adapter = new SuggestionsAdapter();
		this.adapter.context = this;
		this.adapter.items = suggestions;
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		this.recyclerView.setAdapter(this.adapter);

		// Must come after setAdapter, because loadSuggestions calls notifyDataSetChanged on
		// this.adapter.
		this.loadSuggestions();

		// getDimension returns pixels as a float, and the cast drops any fraction.
		int bottomMargin = (int) getResources().getDimension(R.dimen._34sdp);

		// Re-anchors the background view to the root view with the computed
		// margin and animates the change.
		ConstraintSet constraintWithCard = new ConstraintSet();
		constraintWithCard.clone(rootView);
		constraintWithCard.clear(R.id.bg, ConstraintSet.BOTTOM);
		constraintWithCard.connect(R.id.bg, ConstraintSet.BOTTOM, R.id.root_view, ConstraintSet.BOTTOM, bottomMargin);

		Transition transition = new AutoTransition();

		transition.setDuration(1000L);

		// beginDelayedTransition records the current layout before applyTo changes it, so the
		// moved constraint is animated over 1000 ms.
		TransitionManager.beginDelayedTransition(rootView, transition);
		constraintWithCard.applyTo(rootView);
		rootView.setConstraintSet(null);
		rootView.requestLayout();

		this.loaded = true;

		// One value drives the circle, its colour and the percentage text, so all three always
		// agree.
		int progressValue = QrCodeEncoder.suggestionProgress(this);

		this.progressCircle.setProgress(progressValue);
		this.progressCircle.setProgressColor(this.colorForPercentage(
				progressValue));

		this.percentageTextView.setTextColor(this.colorForPercentage(
				progressValue));
		this.percentageTextView.setText(progressValue + "%");
		this.percentageTextView.setVisibility(View.VISIBLE);

		// Exactly one missing app selects the singular string. The count is computed again for the
		// format argument.
		if (QrCodeEncoder.countMissingApps(this, this.loaded) == 1) {
			this.newSuggestionsCountView.setText(this.getResources()
					.getString(R.string.new_suggestion_single_text,
							QrCodeEncoder.countMissingApps(this,
									this.loaded)));
		}
		else {
			this.newSuggestionsCountView.setText(this.getResources()
					.getString(R.string.new_suggestions_count_text,
							QrCodeEncoder.countMissingApps(this,
									this.loaded)));
		}
		this.newSuggestionsCountView.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_from_left);

		// The same Animation instance runs on both cards, so they slide in together.
		this.installedAppsCard.startAnimation(animation);
		this.autoGamingVpnCard.startAnimation(animation);

		this.installedAppsCard.setVisibility(View.VISIBLE);

		SuggestionsTask refreshTask = new SuggestionsTask(this, 0);

		RunnableQueue listenerRegistry = this.listenerRegistry;
		listenerRegistry.runnables.remove(refreshTask);
		listenerRegistry.runnables.add(refreshTask);
		// With the config, unpaid users get the MREC card requested (unit by the test_ads option); adListener shows it once loaded.
		listenerRegistry.runnables.add(() -> {
			// Premium status is checked when the runnable runs, not when it is queued.
			if (SubscriptionManager.isPremium) return;
			AdMobHelper.setTestMode(DebugPanel.readFlag("test_ads"));
			AdMobHelper.showMrec(this, adContainer, adListener);
		});
		((App) this.getApp()).remoteConfig.addListener(this.listenerRegistry);
	}

	/**
	 * Maps a percentage to a colour in bands: exactly 0 uses colorPrimaryDark, up to 25 the first
	 * fixed colour, up to 50 the second, up to 75 the third, and anything above 75 the last.
	 * Example: 40 falls into the second band. Negative values land in the first band and values
	 * over 100 in the last.
	 */
	public final int colorForPercentage(int percentage) {
		if (percentage == 0) {
			return getResources().getColor(R.color.colorPrimaryDark);
		}
		else if (percentage <= 25) {
			return Color.parseColor("#ef5350");
		}
		else if (percentage <= 50) {
			return Color.parseColor("#ff9800");
		}
		else if (percentage <= 75) {
			return Color.parseColor("#ffc107");
		}
		else {
			return Color.parseColor("#65ba69");
		}
	}

	/**
	 * Rebuilds the list from scratch on each call, checking at that moment whether each package is
	 * installed, so an app installed while the screen was paused shows its new state.
	 */
	public final void loadSuggestions() {
		App app = (App) this.getApp();

		suggestions.clear();
		suggestions.add(new SuggestionItem("Photo Vault",
				"photo.vault.hide.safe.secret.gallery",
				AppNavigationUtils.isAppInstalled(this,
						"photo.vault.hide.safe.secret.gallery"),
				R.drawable.ic_photo_vault_icon,
				25,
				Color.parseColor("#ffffff"),
				getColor(R.color.photo_vault_background)));

		suggestions.add(new SuggestionItem("Guardilla VPN",
				"com.syvano.hypervpn",
				AppNavigationUtils.isAppInstalled(this, "com.syvano.hypervpn"),
				R.drawable.cyber_guard_vpn_new_icon,
				20,
				Color.parseColor("#ffffff"),
				getColor(R.color.vpn_background)));

		suggestions.add(new SuggestionItem("Net Optimizer",
				"com.example.netoptimizer",
				AppNavigationUtils.isAppInstalled(this,
						"com.example.netoptimizer"),
				R.drawable.net_optimizer_new_icon,
				15,
				Color.parseColor("#ffffff"),
				getColor(R.color.net_booster_background)));

		suggestions.add(new SuggestionItem("AppLocker",
				"com.martianmode.applock",
				AppNavigationUtils.isAppInstalled(this,
						"com.martianmode.applock"),
				R.drawable.applocker_new_icon,
				25,
				Color.parseColor("#ffffff"),
				getColor(R.color.app_locker_background)));

		suggestions.add(new SuggestionItem("DNS Changer",
				"com.example.dnschanger",
				AppNavigationUtils.isAppInstalled(this,
						"com.example.dnschanger"),
				R.drawable.dns_changer_icon,
				15,
				Color.parseColor("#ffffff"),
				getColor(R.color.dns_changer_background)));

		// Tells the adapter that the whole list was replaced, because the list object was cleared
		// and refilled in place.
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public final void unregisterListeners() {
		// Empties the queue before detaching it, so a callback already in progress finds no tasks
		// to run.
		listenerRegistry.runnables.clear();
		((App) getApp()).remoteConfig.removeListener(listenerRegistry);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Runs only after onPause, so the initial resume keeps the values set in onCreate.
		if (this.paused) {
			this.paused = false;

			loadSuggestions();

			App app = (App) this.getApp();

			this.adapter.notifyDataSetChanged();

			int progressValue = QrCodeEncoder.suggestionProgress(this);

			this.progressCircle.setProgress(progressValue);
			this.progressCircle.setProgressColor(this.colorForPercentage(
					progressValue));

			this.percentageTextView.setTextColor(this.colorForPercentage(
					progressValue));
			this.percentageTextView.setText(progressValue + "%");
			this.percentageTextView.setVisibility(View.VISIBLE);

			// Here zero missing apps gives the everything_is_fine text, and any other count,
			// including 1, uses the plural string.
			if (QrCodeEncoder.countMissingApps(this, true) == 0) {
				this.newSuggestionsCountView.setText(this.getResources()
						.getString(R.string.everything_is_fine));
			}
			else {
				this.newSuggestionsCountView.setText(this.getResources()
						.getString(R.string.new_suggestions_count_text,
								QrCodeEncoder.countMissingApps(this, true)));
			}
		}

		// Runs on every resume; remove then add moves an equal SwitchTask, if one is already
		// queued, to the end of the list.
		SwitchTask switchTask = new SwitchTask(1);

		RunnableQueue listenerRegistry = this.listenerRegistry;
		listenerRegistry.runnables.remove(switchTask);
		listenerRegistry.runnables.add(switchTask);

		((App) this.getApp()).remoteConfig.addListener(this.listenerRegistry);
		Analytics.newEventBuilder(this, "Suggestion_screen_view").log();
	}

	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public final void onDestroy() {
		// Same teardown as unregisterListeners, done before super.onDestroy.
		listenerRegistry.runnables.clear();
		((App) this.getApp()).remoteConfig.removeListener(this.listenerRegistry);
		super.onDestroy();
	}


	/**
	 * Initialised when the object is constructed, before onCreate runs, so the queued ad task
	 * never sees it as null.
	 */
	public final AdListener adListener = new AdListener() {
		@Override
		public final void onAdLoaded() {
			if (!adShown) {
				adShown = true;
				adCardView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			// A failed load hides the card but leaves adShown alone, so a later successful load
			// can still show it if it has not been shown yet.
			adCardView.setVisibility(View.GONE);
		}
	};
}
