/*
 * Binds a list of remote servers into RecyclerView rows, inflating one adapter_server_list layout
 * per row. Each row shows the server's flag loaded through Glide, its name, and a signal icon
 * chosen from its ping. It also shows free, fast or premium markers, depending on whether the
 * server is free and on the global SubscriptionManager.isPremium flag. A best-location entry gets
 * a fixed name and icon. Clicking a row hands this adapter and the server to a
 * ServerClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;
import mobi.evnetor.gamingvpn.utils.ContextUtils;

import com.bumptech.glide.Glide;

public final class ServerListAdapter extends RecyclerView.Adapter {
    /**
     * Serves both as the inflater context and as the Glide context.
     */
    public ServerListActivity activity;

    public static final class ServerViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView flagImage;
        public final AppCompatTextView nameText;
        public final AppCompatTextView freeText;
        public final AppCompatImageView signalImage;
        public final AppCompatTextView fastText;
        public final AppCompatImageView premiumImage;

        /**
         * Looks up all six views once per holder, so binding only sets their content.
         */
        public ServerViewHolder(@NonNull View view) {
            super(view);
            this.flagImage = (AppCompatImageView) view.findViewById(R.id.serverFlagImageView);
            this.premiumImage = (AppCompatImageView) view.findViewById(R.id.premiumServerImageView);
            this.signalImage = (AppCompatImageView) view.findViewById(R.id.signalQualityImageView);
            this.nameText = (AppCompatTextView) view.findViewById(R.id.serverNameTextView);
            this.freeText = (AppCompatTextView) view.findViewById(R.id.freeServerTextView);
            this.fastText = (AppCompatTextView) view.findViewById(R.id.fastTextView);
        }
    }

    /**
     * getItemCount and onBindViewHolder read this list directly, so it has to be non-null whenever
     * the RecyclerView asks for items.
     */
    public ArrayList<RemoteServer> servers;

    public ServerListActivity callback;

    @Override
    public final int getItemCount() {
        return this.servers.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_server_list, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServerViewHolder serverViewHolder = (ServerViewHolder) holder;
        Context context = this.activity;
        RemoteServer remoteServer = this.servers.get(position);

        // A row counts as best location only when the flag is set and its name equals the
        // localized best_location string. A flagged server with any other name is shown as a
        // normal server.
        if (remoteServer.isBestLocation() && remoteServer.getServerName().equals(context.getString(R.string.best_location))) {
            // Glide is used only while the context is alive. Loading a null model replaces the
            // earlier request on this image view, so a recycled row does not keep another server's
            // flag.
            if (ContextUtils.isContextAlive(context)) {
                Glide.with(context).load((Object) null).into(serverViewHolder.flagImage);
            }
            serverViewHolder.nameText.setText(R.string.best_location);
            serverViewHolder.signalImage.setImageResource(R.drawable.ic_signal_great);
            serverViewHolder.fastText.setVisibility(View.GONE);
            serverViewHolder.fastText.setVisibility(View.VISIBLE);
            // Both texts end up visible but empty and the premium badge is hidden, so no marker
            // left from a recycled row stays on screen.
            serverViewHolder.fastText.setText("");
            serverViewHolder.freeText.setVisibility(View.VISIBLE);
            serverViewHolder.freeText.setText("");
            serverViewHolder.premiumImage.setVisibility(View.GONE);
        } else {
            if (ContextUtils.isContextAlive(context)) {
                Glide.with(context).load(remoteServer.getFlagUrl()).into(serverViewHolder.flagImage);
            }
            serverViewHolder.nameText.setText(remoteServer.getServerName());

            int signalImageResource;
            // Ping thresholds: below 0 keeps the not-found icon, [0, 270) is great, [270, 540) is
            // good, and 540 or above is bad. A ping of 300 gives ic_signal_good, and a NaN ping
            // fails every test and keeps not-found.
            signalImageResource = R.drawable.ic_signal_not_found;

            if (remoteServer.getPingValue().floatValue() >= 0.0f && remoteServer.getPingValue().floatValue() < 270.0f) {
                signalImageResource = R.drawable.ic_signal_great;
            } else if (remoteServer.getPingValue().floatValue() >= 270.0f && remoteServer.getPingValue().floatValue() < 540.0f) {
                signalImageResource = R.drawable.ic_signal_good;
            } else if (remoteServer.getPingValue().floatValue() >= 540.0f) {
                signalImageResource = R.drawable.ic_signal_bad;
            }

            serverViewHolder.signalImage.setImageResource(signalImageResource);
            // Free servers show only the "free" label, with fast text and premium badge hidden.
            if (remoteServer.isFree()) {
                serverViewHolder.fastText.setVisibility(View.GONE);
                serverViewHolder.freeText.setVisibility(View.VISIBLE);
                serverViewHolder.freeText.setText("free");
                serverViewHolder.premiumImage.setVisibility(View.GONE);
            } else {
                // Paid servers always show " - fast". With a premium subscription the label reads
                // "premium" and the badge is hidden; otherwise the badge replaces the label.
                serverViewHolder.fastText.setVisibility(View.VISIBLE);
                serverViewHolder.fastText.setText(" - fast");

                if (SubscriptionManager.isPremium) {
                    serverViewHolder.premiumImage.setVisibility(View.GONE);
                    serverViewHolder.freeText.setVisibility(View.VISIBLE);
                    serverViewHolder.freeText.setText("premium");
                } else {
                    serverViewHolder.premiumImage.setVisibility(View.VISIBLE);
                    serverViewHolder.freeText.setVisibility(View.GONE);
                }
            }
        }
        // A new listener is set on every bind, replacing the one from the row's previous server,
        // so a click always reports the server now displayed.
        serverViewHolder.itemView.setOnClickListener(new ServerClickListener(this, remoteServer));
    }
}
