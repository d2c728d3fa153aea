/*
 * RecyclerView adapter that inflates adapter_suggestion rows and binds each SuggestionItem from
 * items into a card with its colours, icon and name. An installed app shows a fixed label and has
 * no click action. Any other app shows its score through a format string, and a tap on it logs an
 * analytics event named after the package and opens the store page. The caller must set context
 * before binding, because binding an uninstalled item reads it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvano.analytics.Analytics;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;

/**
 * List of the suggested apps. An app not yet installed shows the score it adds and opens its
 * store page on tap; an installed one is marked as installed.
 */
public final class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.Holder> {
    public Context context;
    /**
     * This is a raw list that onBindViewHolder casts to SuggestionItem, so any other element type
     * throws ClassCastException at bind time.
     */
    public ArrayList items = new ArrayList();

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SuggestionItem item = (SuggestionItem) items.get(position);
        holder.card.setCardBackgroundColor(item.backgroundColor);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.name);
        holder.name.setTextColor(item.textColor);
        holder.score.setTextColor(item.textColor);
        if (item.installed) {
            holder.score.setText(R.string.suggestion_installed);
            // Rows are recycled, so the listener has to be cleared here. Without that, a row that
            // last showed an uninstalled app would keep opening that app's store page.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.score.setText(context.getString(R.string.suggestion_score, item.score));
            holder.itemView.setOnClickListener(v -> {
                // The event name is built from the package, so for a package a.b the event is
                // "Suggestion_a.b_click".
                Analytics.newEventBuilder(context, "Suggestion_" + item.packageName + "_click").log();
                AppNavigationUtils.openPlayStore(context, item.packageName);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final CardView card;
        public final ImageView icon;
        public final TextView name;
        public final TextView score;

        public Holder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every later bind of the recycled
            // row.
            card = itemView.findViewById(R.id.suggestionCard);
            icon = itemView.findViewById(R.id.suggestionIcon);
            name = itemView.findViewById(R.id.suggestionName);
            score = itemView.findViewById(R.id.suggestionScore);
        }
    }
}
