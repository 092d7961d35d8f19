/*
 * Builds bottom-bar icon views through each icon's source factory and keeps the configs and view
 * holders in two parallel lists, where index i in one matches index i in the other. Later calls
 * use those lists to rebind the icon of a source that changed, to dim icons that are not selected,
 * and to check whether a source id is present. An icon is only reachable by these calls after
 * getView has registered it.
 */
package fr.zenberel.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

import java.util.ArrayList;

public class ModuleIconBinder {

    private static final float NOT_SELECTED_ALPHA = 0.4f;
    private final ArrayList<Config.BarIcon> icons;
    private final ArrayList<BaseClickableViewHolder> holders;

    public ModuleIconBinder() {
        this.icons = new ArrayList<>();
        this.holders = new ArrayList<>();
    }

    @NonNull
    View getView(@NonNull ViewGroup barLayout, @NonNull final Config.BarIcon config, @NonNull final ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> listener) {
        BaseModuleFactory factory = config.getSource().getFactory();
        int viewType = factory.getGenericViewType(null, config);
        final BaseClickableViewHolder viewHolder = factory.createGenericViewHolder(barLayout, viewType);
        factory.bindGenericViewHolder(viewHolder, null, config);

        barLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(0, config);
            }
        });

        barLayout.setContentDescription(config.getSource().getName());

        // Both lists get one entry on every call, which keeps their indexes aligned.
        this.icons.add(config);
        this.holders.add(viewHolder);
        return viewHolder.itemView;
    }

    public void refresh(long updatedSourceId) {
        int i = icons.size();
        // Walks from the newest entry backwards and rebinds only the first match it finds, so a
        // source id added twice has only its last icon refreshed.
        while (i-- > 0) {
            final Config.BarIcon icon = icons.get(i);
            if (updatedSourceId == icon.getSource().getId()) {
                BaseModuleFactory factory = icon.getSource().getFactory();
                factory.bindGenericViewHolder(holders.get(i), null, icon);
                break;
            }
        }
    }

    void setSelectedSource(long sourceId) {
        int i = icons.size();
        while (i-- > 0) {
            final Config.BarIcon icon = icons.get(i);
            // Example: selecting source 7 gives alpha 1 to the icon of source 7 and 0.4 to all the
            // others. The alpha is set on the item view's parent, so the view must already be
            // attached to one.
            float alpha = icon.getSource().getId() == sourceId ? 1f : NOT_SELECTED_ALPHA;
            ((View) holders.get(i).itemView.getParent()).setAlpha(alpha);
        }
    }

    boolean containsSource(long sourceId) {
        for (Config.BarIcon icon : icons) {
            if (icon.getSource().getId() == sourceId) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return icons.isEmpty();
    }
}
