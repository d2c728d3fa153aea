/*
 * Binds a list of RemoteServer entries to server-list rows in a RecyclerView, showing a flag,
 * name, ping icon and a free, premium or locked status. onCreateViewHolder inflates
 * list_item_server, and the holder looks up the six child views once. onBindViewHolder then fills
 * those views for each position, choosing between a special nearest-location row and a regular
 * server row. Taps on a row go through onServerClicked to the OnServerSelectedListener given at
 * construction. The list passed to the constructor is used directly as the data source, so
 * getItemCount and binding read its current contents.
 */
package mobi.evnetor.gamingvpn.ui.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.subscription.PurchaseManager;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.utils.ContextUtils;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    private Context context;
    private List<RemoteServer> servers;
    private OnServerSelectedListener listener;

    public interface OnServerSelectedListener {
        void onServerSelected(RemoteServer server);
    }

    public ServerAdapter(Context context, List<RemoteServer> servers, OnServerSelectedListener listener) {
        this.context = context;
        this.servers = servers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_server, parent, false);
        return new ServerViewHolder(view);
    }

    /**
     * Only the server is passed on and the clicked view is ignored; a null listener from the
     * constructor would throw a NullPointerException here on the first tap.
     */
    private void onServerClicked(RemoteServer server, View v) {
        listener.onServerSelected(server);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        RemoteServer server = servers.get(position);
        // A row is drawn as the nearest-location entry only when the server is flagged as best
        // location and its name exactly equals the nearest_location string; a best-location server
        // with any other name falls through to the regular branch.
        if (server.isBestLocation() && server.getServerName().equals(context.getString(R.string.nearest_location))) {
            // When ContextUtils.isContextAlive returns false, the Glide load is skipped and a
            // recycled image view keeps whatever image it showed before.
            if (ContextUtils.isContextAlive(context)) {
                Glide.with(context)
                        .load(R.drawable.ic_lightning)
                        .into(holder.flagImage);
            }
            holder.serverNameText.setText(R.string.nearest_location);

            holder.pingIcon.setImageResource(R.drawable.ic_server_ping_5);

            holder.speedText.setVisibility(View.GONE);
            holder.speedText.setVisibility(View.VISIBLE);
            holder.speedText.setText("");

            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("");

            holder.lockIcon.setVisibility(View.GONE);
        } else {
            if (ContextUtils.isContextAlive(context)) {
                Glide.with(context)
                        .load(server.getFlagUrl())
                        .into(holder.flagImage);
            }
            holder.serverNameText.setText(server.getServerName());
            int ping;
            // Ping values map to icons: 0 to 269 gives ping_5, 270 to 539 gives ping_3, and 540
            // and above gives ping_1. Only negative values reach ping_4, so 300 gives ping_3 and
            // -1 gives ping_4.
            if (server.getPingValue() >= 0 && server.getPingValue() < 270)
                ping = R.drawable.ic_server_ping_5;
            else if (server.getPingValue() >= 270 && server.getPingValue() < 540)
                ping = R.drawable.ic_server_ping_3;
            else if (server.getPingValue() >= 540)
                ping = R.drawable.ic_server_ping_1;
            else ping = R.drawable.ic_server_ping_4;
            holder.pingIcon.setImageResource(ping);

            // Paid servers always show the " - fast" label, and their status depends on whether
            // PurchaseManager reports the user as entitled.
            if (!server.isFree()) {
                holder.speedText.setVisibility(View.VISIBLE);
                holder.speedText.setText(" - fast");

                if (PurchaseManager.instance.getEntitled()) {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("premium");
                } else {
                    // Users who are not entitled see the lock icon and no status text.
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                }
            } else {
                // Every branch sets the visibility of all three optional views, so a recycled
                // holder never keeps the state of an earlier row.
                holder.speedText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("free");
                holder.lockIcon.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind, so a recycled holder reports the server
        // captured for its current position and not the one it showed before.
        holder.itemView.setOnClickListener(v -> onServerClicked(server, v));
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    /**
     * Each child view is looked up once per inflated row, so binding does not repeat findViewById.
     */
    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView flagImage, lockIcon, pingIcon;
        AppCompatTextView serverNameText, statusText, speedText;

        public ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.server_flag);
            lockIcon = itemView.findViewById(R.id.lock_icon);
            pingIcon = itemView.findViewById(R.id.server_ping_icon);
            serverNameText = itemView.findViewById(R.id.server_name);
            statusText = itemView.findViewById(R.id.server_status);
            speedText = itemView.findViewById(R.id.speed_text);
        }
    }
}
