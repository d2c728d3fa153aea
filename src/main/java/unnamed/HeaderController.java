package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * Runs before each draw of the after-boost list: the connection header fades out as it is
 * scrolled up out of the list.
 */
public final class HeaderController implements ViewRunnable {
    public final View header;
    public final int activityId;
    public final AfterBoostAdapter adapter;
    public final RecyclerView recyclerView;

    public HeaderController(View header, int activityId, AfterBoostAdapter adapter, RecyclerView recyclerView) {
        this.header = header;
        this.activityId = activityId;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        int height = header.getHeight();
        if (height <= 0) {
            return;
        }
        float visible = 1f + Math.min(0, header.getTop()) / (float) height;
        header.setAlpha(Math.max(0f, Math.min(1f, visible)));
    }
}
