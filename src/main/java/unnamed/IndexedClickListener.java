package unnamed;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Click listener by kind: 1 dismisses the dialog ("Got it" of the VPN warning), 2 reloads the
 * server list (retry on the server screen).
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public IndexedClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
                ((app.serverselect.ServerFetcher) target).fetchRemoteServers();
                break;
            default:
                ((DialogFragment) target).dismiss();
                break;
        }
    }
}
