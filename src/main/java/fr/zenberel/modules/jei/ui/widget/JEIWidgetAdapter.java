/*
 * Fills a flipping widget tile with JEI feed entries. The constructor points the JEI manager at
 * the widget's source and asks it for the feed, cache first, with this adapter as the callback.
 * Each result replaces the adapter's whole content: a non-empty list is loaded in, while an empty
 * list or a failed request clears it. Rows show the description as text colored to match the tile.
 */
package fr.zenberel.modules.jei.ui.widget;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.JEIManager;
import fr.zenberel.modules.jei.core.JEIManager_;
import fr.zenberel.modules.jei.core.model.JEIFeed;

import java.util.List;

public class JEIWidgetAdapter extends BaseWidgetRecyclerAdapter<JEIFeed, JEIWidgetAdapter.ViewHolder> implements CacheManager.CacheCallback<List<JEIFeed>> {

    public JEIWidgetAdapter(@NonNull final Context context, @NonNull FlippingWidgetView flippingWidgetView, @NonNull WidgetHolder widgetHolder) {
        super(flippingWidgetView, widgetHolder);

        // manager creation
        final JEIManager manager = JEIManager_.getInstance_(context);
        // The source id is set before the request so that the feed is fetched for this widget's
        // source.
        manager.setSourceId(widgetHolder.getSource().getId());
        manager.retrieveJEIFeed(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_jei_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final JEIFeed item = getItem(position);

        // A null item is skipped, leaving the row's previous text in place.
        if (item != null) {
            Spanned desc = StringUtils.fromHtml(item.getDescription());
            // Joining with a String calls toString() on the Spanned, so HTML styling is dropped
            // and only plain text follows the five leading spaces.
            holder.text.setText("     " + desc);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull List<JEIFeed> data, boolean fromCache, @Nullable Exception exception) {
        // The exception argument is ignored here. Any non-empty list is shown, and an empty one
        // clears the widget.
        if (data.size() > 0) {
            displayFeed(data);
        } else {
            displayDefaultFeed();
        }
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        displayDefaultFeed();
    }

    private void displayDefaultFeed() {
        clear();
    }

    /**
     * The list is cleared first, so repeated callbacks replace the entries instead of piling them
     * up. For example, three feeds after two earlier ones leave three rows, not five.
     */
    private void displayFeed(List<JEIFeed> data) {
        clear();

        for (JEIFeed feed : data) {
            add(feed);
        }
    }

    /**
     * This is an inner class so it can read the adapter's widgetHolder and tint each row from the
     * tile's text color.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            text.setTextColor(widgetHolder.getTileView().getTextColor());
            // The icon and the chevron take the same color as the text, so the whole row matches
            // the tile.
            DrawableUtils.applyColorToImageView(widgetHolder.getTileView().getTextColor(),
                    (ImageView) itemView.findViewById(R.id.icon),
                    (ImageView) itemView.findViewById(R.id.chevron)
            );
        }
    }
}
