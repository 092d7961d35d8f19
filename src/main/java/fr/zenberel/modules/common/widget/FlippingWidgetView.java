/*
 * Shows each item of a RecyclerView adapter as one page of a ViewFlipper. It rebuilds all pages on
 * the main thread whenever the adapter reports any change. It auto-flips when there is more than
 * one item and updates the page indicator after each flip animation ends. The spinner is turned on
 * in initContent and turned off once the adapter has at least one item.
 */
package fr.zenberel.modules.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.Logger;

public class FlippingWidgetView extends StaticWidgetView implements Animation.AnimationListener {

    public static final int DEFAULT_MAX_ITEMS = 4;

    @Nullable
    public final Indicator indicator;

    public final ViewFlipper flipper;

    private RecyclerView.Adapter adapter;

    /**
     * A single observer instance, so the same object can be unregistered when the adapter is
     * replaced.
     */
    private final RecyclerView.AdapterDataObserver observer = new Observer();

    public FlippingWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder widgetHolder) {
        this(parent, widgetHolder, R.layout.lp_common_widget_flipping);
    }

    public FlippingWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder widgetHolder, @LayoutRes int layout) {
        // The tile view's layout id selects the configured layout, and the layout resource is
        // inflated inside the base layout.
        super(parent, widgetHolder.getTileView().getLayoutId(), layout);

        indicator = itemView.findViewById(R.id.indicator);
        flipper = itemView.findViewById(R.id.flipper);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setLoadingState(true);

        // This relies on the flipper having an in-animation from its layout. Its end callback
        // keeps the indicator on the page just shown.
        flipper.getInAnimation().setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        updateIndicator();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void updateIndicator() {
        if (indicator != null && adapter != null && widgetHolder != null) {
            // For 0 or 1 item the indicator is hidden. With 3 items it shows three dots and marks
            // the displayed child's index.
            indicator.setVisibility(adapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
            indicator.setNumberOfIndicator(adapter.getItemCount());
            indicator.setColor(widgetHolder.getTileView().getTextColor());
            indicator.setPosition(flipper.getDisplayedChild());
        }
    }

    /**
     * The old observer is removed and the pages are cleared before the swap. A null adapter leaves
     * the flipper empty with no observer. It returns this so calls can be chained.
     */
    public FlippingWidgetView setAdapter(@Nullable RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            flipper.removeAllViews();
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(observer);

            updateAdapter();
        }

        return this;
    }

    protected void updateAdapter() {
        // The adapter field is read when the runnable runs, so it uses whatever adapter is current
        // then. Any failure, including a null adapter at that moment, is caught and logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    flipper.removeAllViews();
                    // Stopping first means a list that shrank to one item or none no longer flips.
                    flipper.stopFlipping();

                    for (int i = 0, items = adapter.getItemCount(); i < items; i++) {
                        // Every item gets its own newly created and bound holder, with no
                        // recycling, so the cost grows with the item count.
                        RecyclerView.ViewHolder view = adapter.createViewHolder(flipper, adapter.getItemViewType(i));
                        adapter.onBindViewHolder(view, i);
                        FlippingWidgetView.this.flipper.addView(view.itemView);
                    }

                    // With no items the spinner stays visible.
                    if (adapter.getItemCount() > 0) {
                        setLoadingState(false);
                    }

                    if (adapter.getItemCount() > 1) {
                        flipper.startFlipping();
                    }

                    updateIndicator();
                } catch (Throwable e) {
                    Logger.error("", e);
                }
            }
        });
    }

    /**
     * Every kind of change, whatever its range, triggers the same full rebuild.
     */
    class Observer extends RecyclerView.AdapterDataObserver {

        Observer() {
        }

        @Override
        public void onChanged() {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            updateAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateAdapter();
        }
    }
}
