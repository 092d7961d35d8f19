/*
 * Drives a RecyclerView grid of dashboard tiles, and wraps each tile's own view in a common frame
 * that carries a corner button. Items come from StaticTileAdapter, plus one synthetic "add" tile
 * that setAddButtonVisible appends or removes. The int mode, set by setMode, is shared state:
 * onBindViewHolder reads it to style the corner button, and ViewHolderStatic reads it to decide
 * what clicks and touches do. Events go to a weakly held DashboardListener and
 * OnStartDragListener. Moves and deletions renumber the tiles and lay them out again through
 * TileUtil.reOrderData, then replace the whole item list.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperAdapter;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperViewHolder;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter d'element d'une tuile.
 */

public class WidgetGridAdapter extends StaticTileAdapter<WidgetWrapper> implements ItemTouchHelperAdapter, TileAdapterInterface {
    /**
     * Modes are read on every bind and every click, so setMode refreshes all items to make a mode
     * change visible at once.
     */
    public static final int MODE_DISPLAY = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_MOVE_REMOVE = 2;
    public static final int MODE_APPEND = 3;
    public static final int MODE_FIRST_CUSTOMIZATION = 4;
    /**
     * Reserved view type for the add tile; getItemViewType tests for the add tile before it checks
     * for module or static tiles.
     */
    private static final int ADD_WIDGET_VIEW_TYPE = 999999999;
    /**
     * Id that marks the synthetic add tile; binding and click handling compare getId() with it to
     * tell that tile apart from real widgets.
     */
    private static final int ADD_WIDGET_ID = -1000;
    /**
     * Held weakly so the adapter does not keep the listener alive; every use checks get() for null
     * first.
     */
    private final WeakReference<OnStartDragListener> dragStartListener;
    private View addButtonView;
    private WeakReference<DashboardListener> dashboardListener;

    /**
     * One add tile instance is reused for the adapter's whole life, so setAddButtonVisible checks
     * contains() to avoid adding it twice.
     */
    private WidgetWrapper addWidget;
    private int mode;


    WidgetGridAdapter(@NonNull Context context, OnStartDragListener dragStartListener, int tileHeight, int columnsNumber) {
        super(context, tileHeight, columnsNumber);
        Source source = Config.FAKE_SOURCE;
        TileView addWidgetTileView = new TileView(0, TileView.LabelType.NONE, "STATIC", 0, null,
                null, columnsNumber, columnsNumber, -1, false, 0, 0, 0, 0);
        // The add tile's holder uses ADD_WIDGET_ID and Config.FAKE_SOURCE, so onCreateViewHolder
        // never asks a module factory for its view.
        WidgetHolder addWidgetHolder = new WidgetHolder(ADD_WIDGET_ID, "", source, 0, false, addWidgetTileView);
        addWidget = new WidgetWrapper(addWidgetHolder);

        mode = MODE_DISPLAY;

        this.dragStartListener = new WeakReference<>(dragStartListener);
        // Stable ids come from getItemId, which hashes each widget's uuid.
        setHasStableIds(true);
    }

    public void selectWidget(WidgetWrapper widgetWrapper) {
        widgetWrapper.setSelected(true);
        notifyItemChanged(getItems().indexOf(widgetWrapper));
    }

    public void setAddButtonView(View addButtonView) {
        this.addButtonView = addButtonView;
    }

    /**
     * Does nothing until setAddButtonView has been called, because onCreateViewHolder needs
     * addButtonView to build the add tile's holder.
     */
    public void setAddButtonVisible(boolean visible) {
        if (addButtonView != null) {
            if (visible) {
                if (!getItems().contains(addWidget))
                    add(addWidget);
            } else {
                remove(addWidget);
            }
        }
    }

    void setMode(int mode) {
        this.mode = mode;
        // Rebinds every item so each corner button picks up the new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    List<WidgetWrapper> getSelectedOnes() {
        // Collections2.filter returns a live filtered view, so Lists.newArrayList copies it and
        // the caller gets a snapshot that later adapter changes do not affect.
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper item) {
                return item.isSelected();
            }
        }));
    }

    List<WidgetWrapper> getVisibleUnselectedOnes() {
        // Same snapshot approach as getSelectedOnes, keeping every item whose selected flag is
        // false.
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper item) {
                return !item.isSelected();
            }
        }));
    }

    @Override
    public int getItemViewType(int position) {
        // Tiles are checked in a fixed order: the add tile first, then module tiles (non-zero
        // render view), which get their uuid hash so each module widget has its own view type, and
        // finally static tiles, which use their layout id.
        WidgetWrapper tile = getItem(position);

        // Tuile ajout
        if (tile.getId() == ADD_WIDGET_ID)
            return ADD_WIDGET_VIEW_TYPE;

            // Tuile de module
        else if (tile.getRenderView() != 0)
            return tile.getUuid().hashCode();
            // Tuile statique
        else
            return tile.getTileView().getLayoutId();
    }

    @Override
    @NonNull
    public BaseWidgetView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseWidgetView wrappedWidgetHolder = null;

        // Every holder is inflated into the shared wrapper layout that holds the R.id.button
        // corner button; ViewHolderStatic then inserts the tile's view inside it.
        ViewGroup wrapper = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dashboard_item_wrapper, parent, false);

        if (viewType == ADD_WIDGET_VIEW_TYPE) {
            // todo : voir pourquoi on doit faire ça?
            ViewGroup oldParent = (ViewGroup) addButtonView.getParent();
            if (oldParent != null)
                oldParent.removeView(addButtonView);
            wrappedWidgetHolder = new AddViewHolder(addButtonView);
        } else if (!isViewTypeStatic(viewType)) {
            // get WidgetWrapper for tile type
            int nbItems = getItemCount();
            WidgetWrapper widget = null;
            for (int i = 0; i < nbItems; i++) {
                widget = getItem(i);
                if (widget.getUuid().hashCode() == viewType)
                    break;
            }

            if (widget != null) {
                // reset init

                widget.setInitialized(false);
                // get view holder
                wrappedWidgetHolder = widget.getSource().getFactory().getWidgetView(widget, parent);
            }
        } else {
            // On stock tout les viewholder des widgets dans cette adapteur (les vue stubs sont déjà inflaté)
            wrappedWidgetHolder = super.onCreateViewHolder(parent, viewType);
        }
        return new ViewHolderStatic(wrapper, wrappedWidgetHolder);
    }

    /**
     * Détermine si le viewtype est statique (non généré dynamiquement depuis le code des modules)
     */
    private boolean isViewTypeStatic(int viewType) {
        // A view type counts as static when Config's UI layouts hold a layout with that id, which
        // is what a static tile returns from getItemViewType.
        return Config.getInstance().getUiLayouts().getLayout(viewType) != null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseWidgetView holder, int position) {
        ViewHolderStatic viewHolderStatic = (ViewHolderStatic) holder;

        WidgetWrapper widget = getItem(position);
        // Size and corner rounding are applied on every bind, because a recycled holder may have
        // shown a different tile.
        setTileSize(viewHolderStatic.itemView, widget);
        applyRoundedCorners(viewHolderStatic.itemView, widget.getTileView());

        if (widget.getId() == ADD_WIDGET_ID) {
            viewHolderStatic.button.setVisibility(View.GONE);
        } else {
            // Module views run init once per created view, tracked by the initialized flag; static
            // layouts run it on every bind, because their holders are shared by all tiles with
            // that layout.
            if ((!widget.isInitialized() || isViewTypeStatic(getItemViewType(position))))
                viewHolderStatic.wrappedWidget.init(widget);

            switch (mode) {
                case MODE_DISPLAY:
                    viewHolderStatic.button.setVisibility(View.GONE);
                    break;
                case MODE_MOVE:
                case MODE_MOVE_REMOVE:
                    // The same button shows a move cursor in MODE_MOVE and a delete icon in
                    // MODE_MOVE_REMOVE.
                    Drawable drawable = ContextCompat.getDrawable(viewHolderStatic.button.getContext(), mode == MODE_MOVE ? R.drawable.lp_dashboard_cursor_move : R.drawable.lp_dashboard_delete_tile);
                    viewHolderStatic.button.setImageDrawable(drawable);
                    viewHolderStatic.button.setBackground(ResourceUtil.getDrawable(viewHolderStatic.button.getContext(), R.attr.selectableItemBackground));
                    viewHolderStatic.button.setScaleType(ImageView.ScaleType.CENTER);
                    // In MODE_MOVE the button is always shown; in MODE_MOVE_REMOVE it is hidden
                    // when the tile is not removable, so only removable tiles get a delete button.
                    viewHolderStatic.button.setVisibility(mode != MODE_MOVE && !widget.getTileView().isRemovable() ? View.GONE : View.VISIBLE);
                    break;
                case MODE_APPEND:
                case MODE_FIRST_CUSTOMIZATION:
                    // In the append modes the button becomes a ribbon, tinted by selection and
                    // overlaid with a check or plus icon through a two-layer LayerDrawable.
                    Drawable ribbon = ResourcesCompat.getDrawable(viewHolderStatic.button.getResources(),
                            R.drawable.lp_dashboard_ribbon_bgd, null);
                    if (ribbon != null) {
                        // Ruban vert si sélectionné, gris foncé sinon
                        drawable = DrawableUtils.getTintedDrawable(ribbon,
                                widget.isSelected() ? -11948491 : -13619152);

                        Drawable over = ResourcesCompat.getDrawable(viewHolderStatic.button.getResources(),
                                widget.isSelected() ? R.drawable.lp_dashboard_ribbon_check : R.drawable.lp_dashboard_ribbon_plus, null);

                        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, over});
                        viewHolderStatic.button.setImageDrawable(layerDrawable);
                    }
                    // Clears the selectable background that the move modes set, since this holder
                    // may last have been bound in one of them.
                    viewHolderStatic.button.setBackgroundResource(0);
                    viewHolderStatic.button.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewHolderStatic.button.setVisibility(View.VISIBLE);


            }
        }
        // Set after every bind, including the add tile's, so the next bind of a module tile skips
        // init.
        widget.setInitialized(true);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // Works on a copy. For example, moving from 3 to 1 removes the item at index 3,
            // inserts it at 1, renumbers every order to 0..n-1, and passes true to reOrderData
            // because the item moved toward the start.
            List<WidgetWrapper> tmp = new ArrayList<>(getItems());
            WidgetWrapper widgetWrapper = tmp.remove(fromPosition);
            tmp.add(toPosition, widgetWrapper);

            // Change order
            int size = tmp.size();
            for (int i = 0; i < size; i++) {
                tmp.get(i).setOrder(i);
            }


            List<WidgetWrapper> widgetWrappers = TileUtil.reOrderData(tmp, fromPosition > toPosition, defaultTileHeight, columnsNumber);
            replaceAll(widgetWrappers);

            if (dashboardListener != null && dashboardListener.get() != null)
                dashboardListener.get().onWidgetMoved();
        } catch (Throwable t) {
            // Any failure is logged and swallowed, and true is still returned to the touch helper.
            Logger.warn("", t);
        }

        return true;
    }

    @Override
    public long getItemId(int position) {
        // Matches the view type that module tiles use, and stays fixed for a widget across moves,
        // which stable ids need.
        return getItem(position).getUuid().hashCode();
    }

    void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = new WeakReference<>(dashboardListener);
    }

    /**
     * Callbacks for clicks, moves, additions, deletions, the add button and long presses.
     */
    interface DashboardListener {
        void onWidgetClick(BaseWidgetView widgetHolder, WidgetHolder widget);

        void onWidgetMoved();

        void onAddWidget(WidgetHolder widget);

        void onDeleteWidget(String uuid);

        void onAddWidgetButtonClick();

        void onLongClick();
    }

    private class AddViewHolder extends BaseWidgetView {
        AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderStatic extends BaseWidgetView implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder, View.OnTouchListener {
        public final BaseWidgetView wrappedWidget;
        public final ImageButton button;

        ViewHolderStatic(ViewGroup group, BaseWidgetView vh) {
            super(group);
            wrappedWidget = vh;
            // The tile's view goes in at index 0, so the wrapper's corner button is drawn after it
            // and stays on top.
            group.addView(vh.itemView, 0);
            button = group.findViewById(R.id.button);
            button.setOnClickListener(this);
            group.setOnClickListener(this);
            group.setOnLongClickListener(this);
            group.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // The position is NO_POSITION while the holder is being removed or a layout is
            // pending; the click is ignored then.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                WidgetWrapper widget = getItem(adapterPosition);
                DashboardListener localDashboardListener = null;
                if (dashboardListener != null)
                    localDashboardListener = dashboardListener.get();


                // Click handling follows the same mode that styled the button during binding.
                switch (mode) {
                    case MODE_DISPLAY:
                        // Le clic sur le widget d'ajout
                        if (localDashboardListener == null)
                            break;
                        if (widget.getId() == ADD_WIDGET_ID) {
                            localDashboardListener.onAddWidgetButtonClick();
                        } else // Notification du clic
                            localDashboardListener.onWidgetClick(wrappedWidget, widget);
                        break;
                    case MODE_MOVE:
                        break;
                    case MODE_MOVE_REMOVE:
                        // In remove mode only the corner button deletes: the listener first gets
                        // the uuid, then the item is removed, the rest are laid out again with
                        // reOrderData and the whole grid refreshes.
                        if (view == button) {
                            if (localDashboardListener != null)
                                localDashboardListener.onDeleteWidget(widget.getUuid());
                            remove(widget);
                            replaceAll(TileUtil.reOrderData(getItems(), false, defaultTileHeight, columnsNumber));
                            notifyDataSetChanged();
                        }
                        break;
                    case MODE_APPEND:
                    case MODE_FIRST_CUSTOMIZATION:
                        // A selected tile is deselected here, and its item and category are
                        // cleared if it was customized so it initializes again. An unselected tile
                        // is only reported through onAddWidget, and the adapter does not select it
                        // itself.
                        if (widget.isSelected()) {
                            widget.setSelected(false);
                            if (widget.isCustomized()) {
                                // Reset configuration
                                widget.setItemId(null);
                                widget.setCategoryId(null);
                                widget.setInitialized(false);
                            }
                            notifyItemChanged(getItems().indexOf(widget));
                            Toast.makeText(view.getContext(), R.string.lp_common_dashboard_remove_widget, Toast.LENGTH_SHORT).show();
                        } else {
                            if (localDashboardListener != null)
                                localDashboardListener.onAddWidget(widget);
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (dashboardListener != null && dashboardListener.get() != null)
                dashboardListener.get().onLongClick();
            // Always consumes the long press.
            return true;
        }

        @Override
        public void onItemSelected() {
            // Enlarges the tile while it is dragged; onItemClear scales it back to its normal
            // size.
            itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
        }

        @Override
        public void onItemClear() {
            itemView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts on touch down only in the move modes; returning false still lets click
            // and long-click handling run.
            if (mode == MODE_MOVE || mode == MODE_MOVE_REMOVE) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN && dragStartListener != null && dragStartListener.get() != null)
                    dragStartListener.get().onStartDrag(this);
            }
            return false;
        }
    }
}
