/*
 * Shows one dashboard's widgets in a grid and switches it between five display modes: viewing,
 * moving or editing (drag to reorder, delete), adding hidden widgets, and configuring which
 * widgets are visible. onCreateView loads the Dashboard from DashboardManager using the id and
 * mode arguments. onViewCreated then sets the background image, builds the grid in
 * initRecyclerView and applies the mode through setMode, which rebuilds the widget list and
 * reconfigures the adapter, drag helper, optional pager and OK button. User actions come back
 * through the adapter's listener callbacks and from the append and customization activities'
 * results. Changes are written back to the Dashboard in onEditModeComplete and
 * applyChangesToDashboard.
 */
package fr.zenberel.modules.common.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.dashboard.helper.SimpleItemTouchHelperCallback;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.IntentBuilder;

/**
 * Acts as the adapter's DashboardListener and as its OnStartDragListener, so tile taps, long
 * presses, deletions, moves and drag starts all arrive here.
 */
public class DashboardFragment extends Fragment implements WidgetGridAdapter.DashboardListener, OnStartDragListener {

    private static final String EXTRA_ID = "extraId";
    private static final String EXTRA_MODE = "extraMode";
    /**
     * Request code that lets onActivityResult tell the append activity's result apart from a
     * widget customization result.
     */
    private static final int APPEND_DASHBOARD_CODE = 7654;

    // Display modes
    private static final int VIEW_MODE = 0;
    /**
     * MOVE_MODE and EDIT_MODE behave alike here: both enable dragging, show the OK button and end
     * through onEditModeComplete. ADD_MODE and CONFIGURATION_MODE differ only in which widgets
     * refreshDashboard lists.
     */
    private static final int MOVE_MODE = 1;
    private static final int EDIT_MODE = 2;
    private static final int ADD_MODE = 3;
    private static final int CONFIGURATION_MODE = 4;

    private Dashboard dashboard;
    /**
     * Stays -1 when the dashboard was injected through setDashboard, because the argument block in
     * onCreateView is then skipped; refreshDashboard reloads from the manager only for ids of 0 or
     * more, so an injected dashboard is kept.
     */
    private int dashboardId = -1;
    private WidgetGridAdapter adapter;
    private RecyclerView recyclerView;
    private TileDecorator itemDecorator;
    /**
     * Set by deletions and moves; onEditModeComplete writes the adapter's order back to the
     * dashboard only when this is true, then resets it.
     */
    private boolean dashboardEdited;
    /**
     * Passed to NavigationListener.startModule when a widget opens its module.
     */
    private boolean clearStack = true;
    private ItemTouchHelper mItemTouchHelper;
    private View okButton;
    @Nullable
    private SwipeToRefresh pager;
    private int mode;

    /**
     * The list last built by refreshDashboard, in displayed order; onActivityResult searches it
     * for the widget that was just customized.
     */
    private ArrayList<WidgetWrapper> widgetWrappers;

    public static DashboardFragment newInstance(int dashboardId, int mode, @Nullable SwipeToRefresh pager) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, dashboardId);
        args.putInt(EXTRA_MODE, mode);

        DashboardFragment dashboardFragment = new DashboardFragment();
        dashboardFragment.setArguments(args);
        dashboardFragment.pager = pager;

        return dashboardFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only when no dashboard was injected; otherwise mode keeps its default
        // of 0, which is VIEW_MODE.
        if (dashboard == null && getArguments() != null) {
            dashboardId = getArguments().getInt(EXTRA_ID, 0);
            mode = getArguments().getInt(EXTRA_MODE);

            dashboard = DashboardManager.getInstance().getDashboard(container.getContext(), dashboardId);
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lp_dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        if(savedInstanceState == null) {
            recyclerView.getRecycledViewPool().clear();
        }
        okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MOVE and EDIT finish editing; any other mode applies the add or configuration
                // selection instead.
                if (mode == EDIT_MODE || mode == MOVE_MODE) {
                    onEditModeComplete();
                } else {
                    onAppendModeComplete();
                }
            }
        });

        ImageView imageView = view.findViewById(R.id.background);
        // Without a dashboard, no adapter is created and no mode is applied, so the grid stays
        // empty.
        if (dashboard != null) {
            RequestCreator image;
            // The background follows the current orientation; when load returns null the image
            // view is left as it is.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                image = dashboard.getConfiguration().portraitImage.load(view.getContext(), false);
            } else {
                image = dashboard.getConfiguration().landscapeImage.load(view.getContext(), false);
            }

            if(image != null) {
                image.fit()
                        .centerCrop()
                        .into(imageView);
            }

            // Must run before setMode, which relies on the adapter created here.
            initRecyclerView();

            setMode(mode);
        }
    }

    /**
     * Creates the adapter with the dashboard's converted padding and default row height. The
     * column count comes from TileUtil, and the adapter's span lookup lets a tile span several
     * columns.
     */
    private void initRecyclerView() {
        // Create adapter passing it item data.
        adapter = new WidgetGridAdapter(getContext(), this, TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding), dashboard.getDefaultRowHeight());
        adapter.setDashboardListener(this);

        // Attach the adapter to the recyclerView to populate items.
        recyclerView.setAdapter(adapter);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getResources()));
        mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Removes the decorator from any earlier call before adding a new one, so tile padding is
        // not applied twice.
        recyclerView.removeItemDecoration(itemDecorator);
        itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding));
        recyclerView.addItemDecoration(itemDecorator);

        // Inflates the "add widget" tile and styles it from the configuration; whether it is shown
        // is decided later in setMode.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.lp_dashboard_item_add, recyclerView, false);
        ImageView icon = view.findViewById(R.id.icon);

        // The icon and the background below each need a non-empty URL.
        if(StringUtils.hasLength(dashboard.getConfiguration().addWidgetIconUrl)) {
            Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(view.getContext(), dashboard.getConfiguration().addWidgetIconUrl))
                    .into(icon);
        }

        if(dashboard.getConfiguration().addWidgetIconColor != null) {
            // SRC_ATOP tints only the icon's drawn pixels with the configured color, keeping its
            // shape.
            icon.setColorFilter(dashboard.getConfiguration().addWidgetIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        ImageView background = view.findViewById(R.id.background);
        if(StringUtils.hasLength(dashboard.getConfiguration().addWidgetBackgroundUrl)) {
            Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(view.getContext(), dashboard.getConfiguration().addWidgetBackgroundUrl))
                    .into(background);
        }
        adapter.setAddButtonView(view);

    }

    /**
     * Rebuilds the wrapper list for the current mode and replaces the adapter content. For
     * example, in CONFIGURATION_MODE with 3 visible and 2 hidden widgets it builds 5 wrappers, the
     * first 3 preselected, before TileUtil reorders them into the grid.
     */
    private void refreshDashboard() {
        if(dashboardId >= 0) {
            dashboard = DashboardManager.getInstance().getDashboard(getContext(), dashboardId);
        }

        widgetWrappers = new ArrayList<>();

        switch (mode) {
            case VIEW_MODE:
            case MOVE_MODE:
            case EDIT_MODE:
                // get visible widgets
                for (WidgetHolder holder : dashboard.getVisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }

                break;


            case ADD_MODE:
                // get invisible widgets
                for (WidgetHolder holder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }
                break;
            case CONFIGURATION_MODE:
                // get all widget and add them as selected or unselected
                for (WidgetHolder holder : dashboard.getVisibleWidgetHolders()) {
                    WidgetWrapper wrapper = new WidgetWrapper(holder);
                    wrapper.setSelected(true);
                    widgetWrappers.add(wrapper);
                }
                for (WidgetHolder holder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }
                break;

        }

        // Reordering uses the adapter's tile height and column count, so the stored list matches
        // the order the adapter shows.
        widgetWrappers = (ArrayList<WidgetWrapper>) TileUtil.reOrderData(widgetWrappers, true, adapter.getDefaultTileHeight(), adapter.getColumnsNumber());
        adapter.replaceAll(widgetWrappers);
    }

    /**
     * A customizable source whose factory yields an intent builder opens the customization screen,
     * and the result finishes in onActivityResult. Otherwise the tile is selected at once. The
     * holder is cast to WidgetWrapper, so the adapter must pass back the wrappers it was given.
     */
    @Override
    public void onAddWidget(@NonNull WidgetHolder holder) {
        if (getActivity() != null) {
            IntentBuilder intent = null;
            if (holder.getSource().isCustomizable()) {
                intent = holder.getSource().getFactory().getCustomizableIntentBuilder(getActivity(), holder);
            }

            if (intent != null) {
                startActivityForResult(intent.get(), BaseCustomizableActivity.REQUEST_CODE);
            } else {
                adapter.selectWidget((WidgetWrapper) holder);
                afterTileAdded();
            }
        }
    }

    @Override
    public void onDeleteWidget(String uuid) {
        // Removes the widget from the dashboard immediately; only the reordering waits for
        // onEditModeComplete.
        deleteWidget(uuid);
        dashboardEdited = true;
    }

    private void deleteWidget(String uuid) {
        dashboard.removeVisibleWidget(uuid);
    }

    @Override
    public void onWidgetMoved() {
        dashboardEdited = true;
    }

    @Override
    public void onLongClick() {
        // Long press only leaves VIEW_MODE. The dashboard's customization setting picks MOVE or
        // EDIT, and any other value keeps the view unchanged.
        if (mode == VIEW_MODE) {
            switch (dashboard.getConfiguration().customization) {
                case MOVE:
                    setMode(MOVE_MODE);
                    break;
                case EDIT:
                    setMode(EDIT_MODE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAddWidgetButtonClick() {
        // The append activity receives this dashboard's id; on RESULT_OK, onActivityResult
        // reapplies the mode so newly added widgets appear.
        Intent intent = new Intent(getActivity(), DashboardAppendActivity.class);
        intent.putExtra("dashboardId", dashboardId);
        startActivityForResult(intent, APPEND_DASHBOARD_CODE);
    }

    @Override
    public void onWidgetClick(BaseWidgetView view, WidgetHolder holder) {
        // Taps that arrive after detachment are dropped, because the activity casts below would
        // not be reliable.
        if (isDetached()) {
            Logger.warn("User managed to click on dashboard's widget while it's supposed to be detached. The event will be swallowed.");
            return;
        }

        // A widget's own click actions take priority; otherwise the host activity, which must
        // implement NavigationListener, opens the widget's module.
        if (view.hasCustomClickActions()) {
            Logger.debug("widget custom click actions");
            view.customClickActions((ModuleFragmentListener) getActivity());
        } else {
            if (getActivity() != null) {
                ((NavigationListener) getActivity()).startModule(holder.getSource(), clearStack);
            }
        }
    }

    /**
     * Order matters: the mode is stored before refreshDashboard, which reads it to choose the
     * widgets. The add tile shows only in VIEW_MODE and only if the dashboard allows it.
     */
    private void setMode(int mode) {
        this.mode = mode;
        refreshDashboard();
        adapter.setMode(mode);
        adapter.setAddButtonVisible(mode == VIEW_MODE && dashboard.showAddButton());

        // Each entry into MOVE or EDIT attaches a new ItemTouchHelper; other modes detach the last
        // one by attaching it to null.
        if (mode == MOVE_MODE || mode == EDIT_MODE) {
            if (pager != null) {
                pager.setEnabled(false);
            }
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            if (pager != null) {
                pager.setEnabled(true);
            }
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
        }
        okButton.setVisibility(mode == MOVE_MODE || mode == EDIT_MODE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Valid only in MOVE or EDIT mode, because mItemTouchHelper is created only by setMode in
        // those modes.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns true when the back press was consumed by leaving edit mode, so the caller should not
     * navigate back.
     */
    public boolean onBackPressed() {
        if (mode == MOVE_MODE || mode == EDIT_MODE) {
            onEditModeComplete();
            return true;
        }
        return false;
    }

    public void onEditModeComplete() {
        if (dashboardEdited) {
            // Stores the adapter's current order, which includes drags, as the dashboard's order.
            dashboard.reOrder(adapter.getItems());
            dashboardEdited = false;
        }
        setMode(VIEW_MODE);
    }

    private void onAppendModeComplete() {
        // Writes the selection to the dashboard first, then lets the host finish if it is a
        // DashboardAppendActivity.
        applyChangesToDashboard();
        if (getActivity() instanceof DashboardAppendActivity) {
            ((DashboardAppendActivity) getActivity()).onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APPEND_DASHBOARD_CODE && resultCode == Activity.RESULT_OK) {
            setMode(mode);
        } else if (requestCode == BaseCustomizableActivity.REQUEST_CODE) {
            // A finished customization reports the widget id, with 0 if missing, and optionally an
            // item and category. A matching wrapper gets the item and category before being
            // selected, or is selected unchanged when no item is given.
            if (resultCode == BaseCustomizableActivity.RESPONSE_CODE_FINISHED) {
                final String itemId = data.getStringExtra("responseItemIdArg");
                final String categoryId = data.getStringExtra("responseCategoryIdArg");
                final int widgetHolderId = data.getIntExtra("responseWidgetIdArg", 0);

                final List<WidgetWrapper> filter = Lists.newArrayList(Collections2.filter(widgetWrappers, new Predicate<WidgetWrapper>() {
                    @Override
                    public boolean apply(WidgetWrapper input) {
                        return input.getId() == widgetHolderId;
                    }
                }));
                if (!filter.isEmpty()) {
                    WidgetWrapper wrapper = filter.get(0);
                    if (itemId != null) {
                        customizeWidget(wrapper, categoryId, itemId);
                    } else {
                        adapter.selectWidget(wrapper);
                    }
                }
                // Runs even when no wrapper matched the returned id.
                afterTileAdded();
            } else {
                // Customization was not finished
                Toast.makeText(getActivity(), R.string.lp_dashboard_widget_customization_cancelled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A dashboard that allows only one addition at a time closes the add screen through the
     * activity's back handling; otherwise a toast confirms the addition and the user can keep
     * adding.
     */
    private void afterTileAdded() {
        if (dashboard.getConfiguration().isAddServiceSingular())
        {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else
        {
            Toast.makeText(getContext(), R.string.lp_common_dashboard_add_widget, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The item and category are set before selection, so the selected wrapper already carries
     * them.
     */
    public void customizeWidget(WidgetWrapper wrapper, String categoryId, String itemId) {
        wrapper.setItemId(itemId);
        wrapper.setCategoryId(categoryId);
        adapter.selectWidget(wrapper);
    }

    /**
     * ADD_MODE adds every selected wrapper. CONFIGURATION_MODE removes visible widgets that were
     * unselected, then adds selected ones that are not yet visible, checked by contains on the
     * visible list. setMode then rebuilds the list from the updated dashboard.
     */
    public void applyChangesToDashboard() {

        if (mode == ADD_MODE) {
            for (WidgetWrapper wrapper : adapter.getSelectedOnes()) {
                dashboard.addVisibleWidget(wrapper);
            }
        } else if (mode == CONFIGURATION_MODE) {
            // Unselected visible widgets are deleted before the selected ones that are not
            // visible yet are added.
            for (WidgetHolder unselected : adapter.getVisibleUnselectedOnes()) {
                deleteWidget(unselected.getUuid());
            }
            for (WidgetWrapper wrapper : adapter.getSelectedOnes()) {
                if (!dashboard.getVisibleWidgetHolders().contains(wrapper)) {
                    dashboard.addVisibleWidget(wrapper);
                }
            }
        }

        setMode(mode);
    }

    /**
     * Falls back to an empty string when the dashboard has no configuration; the dashboard itself
     * must already be set.
     */
    @NonNull
    public String getTitle() {
        if (dashboard.getConfiguration() != null) {
            return dashboard.getConfiguration().name;
        } else {
            return "";
        }
    }

    /**
     * Must be called before onCreateView, so that the arguments are not used and this dashboard is
     * kept.
     */
    public void setDashboard(@NonNull Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public void setClearStack(boolean clearStack) {
        this.clearStack = clearStack;
    }

    /**
     * Anything that can be switched on and off; the fragment turns it off while tiles can be
     * dragged.
     */
    public interface SwipeToRefresh {
        void setEnabled(boolean enabled);
    }

}
