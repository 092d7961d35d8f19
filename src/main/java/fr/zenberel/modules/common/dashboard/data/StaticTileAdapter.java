package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.RoundedTileLayout;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import java.util.List;

/**
 * The adapter used to support TileView and Tile interface based view.
 * The view must have a preset height and width based on a grid of columns.
 * This is used for the dashboard view and when we want to display view based on tile object and
 * not an item list.
 * @param <D> The  data element type.
 */
public class StaticTileAdapter<D extends TileInterface> extends ArrayListRecyclerAdapter<D, BaseWidgetView> implements TileAdapterInterface {

    /**
     * The padding used between tile.
     */
    protected final int padding;

    /**
     * The default tile height.
     */
    protected final int defaultTileHeight;

    /**
     * The number of column in the dashboard grid.
     */
    protected final int columnsNumber;

    /**
     * The TileSpanSizeLookup to calculate the grid.
     */
    private StaticTileAdapter<D>.TileSpanSizeLookup spanSizeLookup;

    /**
     * Constructor.
     * @param context the Android context.
     * @param tilePadding the padding between view.
     * @param tileDefaultHeight the default tile height.
     */
    public StaticTileAdapter(@NonNull final Context context, final int tilePadding, int tileDefaultHeight) {
        // The column count is fixed here from the context's resources. setTileSize reads it again
        // from the view, so the two can differ after a configuration change.
        this.padding = tilePadding;
        this.defaultTileHeight = tileDefaultHeight;
        this.columnsNumber = TileUtil.getColumnsNumber(context.getResources());
        this.spanSizeLookup = new TileSpanSizeLookup();
    }


    @Override
    public List<? extends TileInterface> getData() {
        return this.getItems();
    }

    @NonNull
    @Override
    public BaseWidgetView onCreateViewHolder(@NonNull final ViewGroup parent,
                                             final int viewType) {
        final BaseWidgetView holder = new StaticWidgetView(parent, viewType);
        // The listener is attached only if one is registered when the holder is created.
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed,
        // and it is passed on as is.
        if (this.hasOnClikListener()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    StaticTileAdapter.this.fireOnClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so holders are only recycled between tiles with the same
        // layout. It is 0 when no layout is configured for the label type or there is no tile view.
        final TileView tileView = this.getItem(position).getTileView();
        return tileView == null ? 0 : tileView.getLayoutId();
    }


    /**
     * Set the view height based on the tile height and default tile height.
     * @param view the view to be sized.
     * @param tile the  tile.
     */
    protected void setTileSize(final View view, final D tile) {
        final int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        final int columnNumber = TileUtil.getColumnsNumber(view.getResources());
        // The height is in column widths, so tiles scale with the screen width. Integer division
        // happens first. For example, 1080 px over 12 columns gives 90; times height 6 times
        // multiplier 1 gives 540; minus padding 8 twice gives 524. Width is left to the grid span.
        final int tileHeight = width / columnNumber * tile.getHeight() * TileUtil.getSizeMultiplier(tile, this.defaultTileHeight, this.columnsNumber) - this.padding * 2;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                tileHeight));
    }

    /**
     * Set the rounded corner is this view is instance of @RoundedTileLayout
     * take care of perc value and 0 value.
     * @param view        the view to parse.
     * @param tileView    the tile view information.
     */
    protected void applyRoundedCorners(final View view,
                                       final TileView tileView) {
        if (view instanceof RoundedTileLayout) {
            final Context ctx = view.getContext();

            // Radii are stored as percentages of the screen width, not pixels. A value of 0 gives
            // a square corner.
            final int topLeft = this.getPixelRadiusFromPerc(ctx, tileView.getTopLeftRadius());
            final int topRight = this.getPixelRadiusFromPerc(ctx, tileView.getTopRightRadius());
            final int bottomLeft = this.getPixelRadiusFromPerc(ctx, tileView.getBottomLeftRadius());
            final int bottomRight = this.getPixelRadiusFromPerc(ctx, tileView.getBottomRightRadius());

            ((RoundedTileLayout) view).applyRoundedCorners(topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    /**
     * @param ctx the android context.
     * @param perc the percentage to be translated in pixel.
     * @return the radius in pixel based on the percentage perc of the screen width.
     * In landscape, half the width is used.
     */
    private int getPixelRadiusFromPerc(final Context ctx,
                                       final int perc) {
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        // In landscape, half the width is used, so corners keep roughly their portrait size. For
        // example, 1920 px becomes 960.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width /= 2;
        }
        // Float division, then rounding. For example, 1080 × 7 / 100 = 75.6, which rounds to 76.
        return Math.round((width * perc) / 100.0f);
    }
    @Override
    public void onBindViewHolder(@NonNull final BaseWidgetView holder, final int position) {
        final D tile = this.getItem(position);
        final TileView tileView = tile.getTileView();
        // With no tile view, nothing is bound, so a recycled holder keeps whatever it showed
        // before.
        if (tileView != null) {
            this.applyRoundedCorners(holder.itemView, tileView);
            this.setTileSize(holder.itemView, tile);
            holder.init(tile.getName(), tileView);
        }
    }

    /**
     * @return the span size lookup used by the grid.
     */
    public StaticTileAdapter<D>.TileSpanSizeLookup getSpanSizeLookup() {
        return this.spanSizeLookup;
    }

    /**
     * @return the number of column of the tile.
     */
    public int getColumnsNumber() {
    return this.columnsNumber;
}

    /**
     * @return the tile default height
     */
    public int getDefaultTileHeight() {
        return this.defaultTileHeight;
    }

    /**
     * Gives each tile its span in the grid.
     */
    private class TileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(final int i) {
            try {
                // The span is the size multiplier times the tile width in columns. For example,
                // multiplier 1 and width 6 span 6 columns.
                final int size = TileUtil.getSizeMultiplier(StaticTileAdapter.this.getItem(i), StaticTileAdapter.this.defaultTileHeight, StaticTileAdapter.this.columnsNumber);
                final int width = StaticTileAdapter.this.getItem(i).getWidth();
                return size * width;
            } catch (final Throwable ignored) {
                // Any failure, such as an index out of range, yields a span of 12.
                return 12; // just to put something
            }
        }
    }
}
