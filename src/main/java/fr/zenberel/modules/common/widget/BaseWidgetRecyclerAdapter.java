/*
 * Base for list adapters that feed a widget, giving subclasses the owning widget's holder and a
 * way to switch the flipping view's loading spinner.
 */
package fr.zenberel.modules.common.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

public abstract class BaseWidgetRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, VH> {

    private final FlippingWidgetView flippingWidgetView;

    protected final WidgetHolder widgetHolder;

    protected BaseWidgetRecyclerAdapter(@NonNull FlippingWidgetView flippingWidgetView, @NonNull WidgetHolder widgetHolder) {
        this.flippingWidgetView = flippingWidgetView;
        this.widgetHolder = widgetHolder;
    }

    /**
     * FlippingWidgetView posts the change to the main thread, so subclasses may call this from a
     * background loader.
     */
    protected void setLoadingState(boolean loading) {
        flippingWidgetView.setLoadingState(loading);
    }

}
