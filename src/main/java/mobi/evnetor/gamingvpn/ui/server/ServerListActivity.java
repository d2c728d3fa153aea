/*
 * Shows a list of servers from the shared ServerFetcher in a recycler view, with a trial card, a
 * cross-promotion card and a retry button. onCreate binds the views and hands one list, the
 * activity and a callback to the adapter. It starts a remote fetch only when the fetcher has no
 * server list and is not already fetching. It then subscribes lifecycle-bound observers, built
 * with this activity, to the fetcher's loading-state and server LiveData.
 */
package mobi.evnetor.gamingvpn.ui.server;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvano.analytics.Analytics;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import app.serverselect.ServerFetcher;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.views.CustomizedTitleToolbar;
import mobi.evnetor.gamingvpn.ui.views.FixedRecyclerView;

import unnamed.CrossPromotionClickListener;
import unnamed.IndexedClickListener;
import unnamed.LoadingStateObserver;
import unnamed.ServerListAdapter;
import unnamed.ServerListObserver;
import unnamed.TrialCardClickListener;

public class ServerListActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;
    /**
     * The adapter gets this same list object, so it sees any change made through this field;
     * assigning a new list here after onCreate would not reach the adapter.
     */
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
        setSupportActionBar(toolbar);

        // Shows the Up arrow in the action bar that was just installed; this relies on
        // setSupportActionBar having run first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.serverProgressBar);
        waitTextView = findViewById(R.id.serverWaitTextView);
        gamingTrialCard = findViewById(R.id.gamingTrialCard);
        crossPromotionCard = findViewById(R.id.guardillaCrossPromotion);
        tryAgainButton = findViewById(R.id.tryAgainButton);
        failImageView = findViewById(R.id.serverProgressFailImageView);

        servers = new ArrayList();
        serverAdapter = new ServerListAdapter();
        // All three adapter fields are set before setAdapter, so the adapter has its data and
        // callback before the recycler view first binds rows.
        serverAdapter.activity = this;
        serverAdapter.servers = servers;
        serverAdapter.callback = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(serverAdapter);

        getApplication();
        ServerFetcher status = ServerFetcher.getInstance(getApplication());

        // Starts a reload when no server list is present and none is being fetched.
        Object currentServers = status.getServersLiveData().getValue();
        // A null value means nothing has been posted to the server LiveData yet. The isFetching
        // check stops a second request from starting while one is still in flight.
        if (currentServers == null) {
            if (!status.isFetching()) {
                status.fetchRemoteServers();
            }
        }

        // observe(this, ...) ties delivery to this activity's lifecycle. LiveData also sends the
        // latest value when the observer becomes active, so registering after the fetch starts
        // does not lose a result.
        status.getLoadingStateLiveData()
                .observe(this, new LoadingStateObserver(this));

        status.getServersLiveData()
                .observe(this, new ServerListObserver(this));

        gamingTrialCard.setOnClickListener(new TrialCardClickListener(this));
        crossPromotionCard.setOnClickListener(new CrossPromotionClickListener(this));

        // The retry button's listener is built with the fetcher itself and the fixed argument 2.
        tryAgainButton.setOnClickListener(new IndexedClickListener(status, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen logs the view event again.
        Analytics.newEventBuilder(this, "Server_list_view").log();
    }

    /**
     * GONE also removes the card's layout space, so the list below moves up.
     */
    @Override
    public final void hideTrialCard() {
        gamingTrialCard.setVisibility(View.GONE);
    }

    @Override
    public final void hideTrialCardAfterCheck() {
        // Hides the card the same way as hideTrialCard.
        gamingTrialCard.setVisibility(View.GONE);
    }
}
