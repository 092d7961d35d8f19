/*
 * Menu row, held as a view holder, that shows the selected apps as tiles in a horizontal list and
 * lets the user switch apps or remove them from the selection. The row owns an
 * AppVersionTileAdapter, reloads the app list from AppSwitchManager in refresh, and receives tile
 * clicks in onItemClick. A plain tile click opens that app through
 * AppSwitchLoadingFragment.switchTo. In edit mode, toggled by the edit button, a click removes the
 * app from the stored selection and re-sends the push registration, and if it was the current app
 * the row switches to the first remaining one.
 */
package fr.zenberel.modules.appswitch.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.List;

public class AppSwitchMenu
        extends BaseClickableViewHolder
        implements ArrayListRecyclerAdapter.OnClickListener<AppVersion> {

    private final AppVersionTileAdapter adapter = new AppVersionTileAdapter();
    private final AppSwitchManager manager;

    /**
     * True while tiles are in removal mode; every change is passed on to the adapter.
     */
    private boolean edition;

    private final TextView edit;
    public final TextView title;

    AppSwitchMenu(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_appswitch_menu);
        // The row itself takes no clicks; only the tiles and the edit button respond.
        itemView.setOnClickListener(null);
        RecyclerView horizontalRecyclerView = itemView.findViewById(R.id.horizontalRecyclerView);
        title = itemView.findViewById(R.id.title);
        edit = itemView.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode can be entered only with two or more apps but can always be left. With
                // one app, a click while not editing only refreshes.
                if (edition || manager.getSelectedApps().size() > 1) {
                    edition = !edition;
                    adapter.setEdition(edition);
                }
                refresh();
            }
        });
        horizontalRecyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        // Assigned after the listener is set; the listener reads it only when clicked, by which
        // time it is set.
        manager = AppSwitchManager_.getInstance_(parent.getContext());
        // Highlights the tile of the app whose configuration is current.
        adapter.setSelectedApp(Config.getInstance().getId());
    }

    void refresh() {
        List<AppVersion> versionList = manager.getSelectedApps();
        // The edit button is hidden with zero or one app, since there is nothing to remove.
        // Otherwise its label shows whether a click starts or ends edit mode.
        if (versionList.size() <= 1) {
            edit.setVisibility(View.GONE);
        } else {
            edit.setText(edition ? R.string.lp_appswitch_terminate : R.string.lp_appswitch_modify);
            edit.setVisibility(View.VISIBLE);
        }
        adapter.setApps(versionList);
    }

    @Override
    public void onItemClick(int id, AppVersion item) {
        // A click without an item goes to the row's callback with this row's position.
        if (item == null) {
            if (callback != null) {
                callback.onItemClicked(getAdapterPosition());
            }
        } else if (edition) {
            List<Integer> ids = ConfigLoaderManager.getSelectedAppIds();
            if (ids != null) {
                // The cast makes remove work by value, not by index.
                ids.remove((Integer) item.getId());
                ConfigLoaderManager.setSelectedApps(ids);
                PushManager manager = PushManager_.getInstance_(getContext());
                manager.forceSendRegistration(manager.getRegistrationId());
                // Edit mode stays on only while more than one app remains: removing one of three
                // keeps it, removing one of two ends it.
                edition = ids.size() > 1;
                adapter.setEdition(edition);
                refresh();
                // Removing the current app switches to the first app in the list that refresh has
                // just reloaded.
                if (Config.getInstance().getId() == item.getId()) {
                    switchTo(adapter.getItem(0));
                }
            }
        } else {
            switchTo(item);
        }
    }

    private void switchTo(AppVersion item) {
        AppSwitchLoadingFragment.switchTo(getContext(), item.getId());
        // Moves the highlight at once instead of waiting for the configuration to load.
        adapter.setSelectedApp(item.getId());
    }

    public void setSource(Source source) {
        manager.setSourceId(source.getId());
        refresh();
    }
}
