package mobi.evnetor.gamingvpn.ui.server;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvano.analytics.Analytics;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.views.CustomizedTitleToolbar;
import mobi.evnetor.gamingvpn.ui.views.FixedRecyclerView;

import unnamed.CrossPromotionClickListener;
import unnamed.ErrorHelper;
import unnamed.IndexedClickListener;
import unnamed.LoadingStateObserver;
import unnamed.PingStatus;
import unnamed.ServerListAdapter;
import unnamed.ServerListObserver;
import unnamed.TrialCardClickListener;

/**
 * Screen listing servers from the shared PingStatus. The adapter and this activity hold the same
 * servers list instance.
 */
public class ServerListActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;
    public ArrayList servers;
    public FixedRecyclerView recyclerView;
    public ProgressBar progressBar;
    public ServerListAdapter serverAdapter;
    public AppCompatTextView waitTextView;
    public ConstraintLayout gamingTrialCard;
    public ConstraintLayout crossPromotionCard;
    public AppCompatImageView failImageView;
    public MaterialButton tryAgainButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_server_list);

        // Installs the toolbar as the support action bar.
        Toolbar toolbar = (CustomizedTitleToolbar) findViewById(R.id.toolbar);
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
        Object host = delegate.j;
        // The toolbar is only installed when delegate.j is an Activity, because the title passed
        // to ToolbarActionBar is read from it.
        if (host instanceof Activity) {
            delegate.G();
            ActionBar actionBar = delegate.o;
            if (actionBar instanceof WindowDecorActionBar) {
                // After raising this error, onCreate returns here, so none of the views, the
                // adapter, the observers or the listeners below are set up.
                ErrorHelper.raise("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
                return;
            }
            delegate.p = null;
            if (actionBar != null) {
                actionBar.i();
            }
            delegate.o = null;
            if (toolbar != null) {
                ToolbarActionBar toolbarActionBar = new ToolbarActionBar(toolbar,
                        ((Activity) host).getTitle(), delegate.m);
                delegate.o = toolbarActionBar;
                delegate.m.b = toolbarActionBar.c;
                toolbar.setBackInvokedCallbackEnabled(true);
            } else {
                delegate.m.b = null;
            }
            delegate.h();
        }

        // There is no null check here, so this relies on the block above having left a support
        // action bar in place.
        getSupportActionBar().n(true);
        getSupportActionBar().p();

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.serverProgressBar);
        waitTextView = findViewById(R.id.serverWaitTextView);
        gamingTrialCard = findViewById(R.id.gamingTrialCard);
        crossPromotionCard = findViewById(R.id.guardillaCrossPromotion);
        tryAgainButton = findViewById(R.id.tryAgainButton);
        failImageView = findViewById(R.id.serverProgressFailImageView);

        servers = new ArrayList();
        serverAdapter = new ServerListAdapter();
        serverAdapter.context = this;
        // The adapter gets the same list object, not a copy. Anything added to servers is what the
        // adapter renders.
        serverAdapter.items = servers;
        serverAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(serverAdapter);

        getApplication();
        PingStatus status = PingStatus.getInstance();

        // Starts a reload when no server list is present and none is being fetched.
        Object currentServers = status.servers.mData;
        // LiveData.NOT_SET marks data that was never set. It is treated like null, so both a
        // never-set list and a null list trigger a reload.
        if ((currentServers != LiveData.NOT_SET ? currentServers : null) == null) {
            // This skips a second reload while one is already running, for example when the
            // activity is recreated during a fetch.
            if (!status.fetching.get()) {
                status.reload();
            }
        }

        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        status.loadingState
                .observe(this, new LoadingStateObserver(this));

        status.servers
                .observe(this, new ServerListObserver(this));

        gamingTrialCard.setOnClickListener(new TrialCardClickListener(this));
        crossPromotionCard.setOnClickListener(new CrossPromotionClickListener(this));

        tryAgainButton.setOnClickListener(new IndexedClickListener(status, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.newEventBuilder(this, "Server_list_view").log();
    }

    /**
     * Both hide methods have the same effect: the trial card becomes GONE and takes no layout
     * space.
     */
    @Override
    public final void hideTrialCard() {
        gamingTrialCard.setVisibility(View.GONE);
    }

    @Override
    public final void hideTrialCardAfterCheck() {
        gamingTrialCard.setVisibility(View.GONE);
    }
}
