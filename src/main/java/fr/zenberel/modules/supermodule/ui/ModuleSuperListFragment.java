/*
 * Shows the moduleItems tiles in a plain list and, on a tap, starts the module of the tile's
 * source through that source's factory, with the host activity as listener. Pull-to-refresh is
 * turned off and the refresh hooks return null.
 */
package fr.zenberel.modules.supermodule.ui;

import android.widget.ArrayAdapter;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;

@EFragment
public class ModuleSuperListFragment extends BaseListFragment<SuperModuleTile> {

    /**
     * Filled from fragment arguments; stays null if none were supplied.
     */
    @FragmentArg
    ArrayList<SuperModuleTile> moduleItems;

    @AfterViews
    public void afterViews() {
        // define adapter

        ArrayAdapter<SuperModuleTile> adapter = new ArrayAdapter<>(getContext(), R.layout.lp_super_item, R.id.tvModuleName);

        setEnabledSwipeRefreshLayout(false);

        adapter.clear();
        // A null list leaves the adapter, and therefore the list, empty.
        if (this.moduleItems != null) adapter.addAll(this.moduleItems);

        listView.setAdapter(adapter);
    }

    @Override
    @ItemClick
    protected void listViewItemClicked(SuperModuleTile item) {
        // A sourceId unknown to Config makes the tap a no-op. The cast requires the host activity
        // to implement ModuleFragmentListener; otherwise it throws ClassCastException.
        Source source = Config.getInstance().getSource(item.getSourceId());
        if (source != null) {
            source.getFactory().startModule(source, (ModuleFragmentListener) getActivity());
        }
    }

    @Override
    protected Object onRefreshStarted() {
        return null;
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

}
