/*
 * Shows one dynamic item as a dashboard tile and keeps it current. Setup copies the holder's
 * source and category into an ItemManager, fills the title from the holder, hides the value fields
 * and starts refreshData, which fetches the item asynchronously. A matching result goes through
 * setItem to refreshUi on the UI thread, which applies the item's title, background and up to two
 * values. After a fresh network result with refreshing enabled, or after any failure, a delayed
 * task calls refreshData again, so the tile keeps polling while it is still reachable.
 */
package fr.zenberel.modules.common.item.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.item.core.ItemManager_;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

public class ItemWidgetView extends StaticWidgetView {

    /**
     * Milliseconds between polls when the item gives no positive delay, and the retry delay after
     * a failure.
     */
    private static final int DEFAULT_REFRESH_DELAY = 60_000;

    private ItemManager itemManager;
    /**
     * Last item accepted for this tile; it is null until the first matching result, and the click
     * handler does nothing while it is null.
     */
    private DynamicItem item;

    @Nullable
    public TextView title;

    @Nullable
    public TextView data, data1, data2;


    public ItemWidgetView(@NonNull ViewGroup parent, @NonNull TileView tileView) {
        // The layout name depends on the tile's shape: equal height and width, such as 2 by 2,
        // picks the square layout, and anything else picks the rectangle one.
        super(parent, tileView.getHeight() == tileView.getWidth() ? "DYNAMIC_SQUARE" : "DYNAMIC_RECTANGLE");
        itemManager = ItemManager_.getInstance_(parent.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();

        // The ids must be set before refreshData, which uses them to build the cache key and the
        // request.
        itemManager.setSourceId(widgetHolder.getSource().getId());
        itemManager.setCategoryId(widgetHolder.getCategoryId());

        if (title != null) {
            if (!StringUtils.isEmpty(widgetHolder.getTitle())) {
                title.setText(widgetHolder.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            title.setTextColor(widgetHolder.getTileView().getTextColor());
        }
        if (data1 != null) {
            data1.setVisibility(View.GONE);
        }
        if (data2 != null) {
            data2.setVisibility(View.GONE);
        }
        if (data != null) {
            data.setVisibility(View.GONE);
        }
        refreshData();
    }


    private void refreshUi() {

        // With no item yet this redoes the whole setup, which also starts another fetch.
        if (item == null) {
            initContent();
        } else {
            if (title != null) {
                if (StringUtils.hasLength(item.getTitle())) {
                    title.setText(item.getTitle());
                    title.setTextColor(widgetHolder.getTileView().getTextColor());
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
            // An empty background URL leaves the current background in place.
            if (StringUtils.hasLength(item.getBackgroundURL())) {
                initBackground(new ImageConfig(item.getBackgroundURL()), widgetHolder.getTileView());
            }
        }
        setupItemDynamicValues();
    }

    protected void refreshData() {
        // Without an item id no request is made and the loading state is left untouched.
        if (StringUtils.isEmpty(widgetHolder.getItemId())) {
            Logger.debug("Holder not configured");
            return;
        }
        setLoadingState(true);

        // The callback and the timers hold only a weak reference, so a pending request or delayed
        // refresh does not keep a discarded view alive, and polling stops once the view is
        // collected.
        final WeakReference<ItemWidgetView> weakSelfReference = new WeakReference<>(this);
        itemManager.retrieveItemById(widgetHolder.getItemId(),
                widgetHolder.getWidth(), widgetHolder.getHeight(), CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<DynamicItem>() {

                    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
                    @UiThread(propagation = UiThread.Propagation.REUSE)
                    @Override
                    public void onDataRetrieved(@NonNull DynamicItem item, boolean isFromCache, @Nullable Exception e) {
                        ItemWidgetView itemWidgetViewWeak = weakSelfReference.get();
                        if (itemWidgetViewWeak == null) return;

                        // The holder may have been given another item id while the request ran; a
                        // result for a different id, or with no id, is dropped.
                        if (item.getId() != null && item.getId().equals(itemWidgetViewWeak.getWidgetHolder().getItemId())) {
                            itemWidgetViewWeak.setItem(item);
                            // Cached results never schedule a poll; only fresh network results
                            // with refreshing enabled do.
                            if (!isFromCache && item.isRefreshEnabled()) {
                                int refreshTimeout = DEFAULT_REFRESH_DELAY;
                                // A positive estimate replaces the default: 15000 gives a refresh
                                // in 15 seconds, while 0 or a negative value keeps 60 seconds.
                                if (item.getDelayUntilEstimatedRefreshTime() > 0) {
                                    refreshTimeout = item.getDelayUntilEstimatedRefreshTime();
                                }
                                Logger.debug("Launch refresh id : " + item.getId() + " in : " + refreshTimeout + " ms");
                                ThreadUtils.executeOnBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again here because the view may have been
                                        // collected during the wait.
                                        if (weakSelfReference.get() == null) return;
                                        weakSelfReference.get().refreshData();
                                    }
                                }, refreshTimeout);
                            }
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        ItemWidgetView itemWidgetViewWeak = weakSelfReference.get();
                        if (itemWidgetViewWeak == null) return;
                        // Failures clear the loading state and retry after the default delay,
                        // whatever the error.
                        itemWidgetViewWeak.setLoadingState(false);
                        ThreadUtils.executeOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                if (weakSelfReference.get() == null) return;
                                weakSelfReference.get().refreshData();
                            }
                        }, DEFAULT_REFRESH_DELAY);
                    }
                });
    }

    public void setItem(@NonNull DynamicItem item) {
        // The field is set at once, but the views are updated on the UI thread, where the loading
        // state is cleared before the redraw.
        this.item = item;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingState(false);
                refreshUi();
            }
        });
    }

    private void setupItemDynamicValues() {
        // No item or an empty value list hides all three value fields.
        if (item == null || CollectionUtils.isEmpty(item.getDynamicDatas())) {
            if (data1 != null) {
                data1.setVisibility(View.GONE);
            }
            if (data2 != null) {
                data2.setVisibility(View.GONE);
            }
            if (data != null) {
                data.setVisibility(View.GONE);
            }
        } else {
            // A single value goes into the data field; with two or more, the first two fill data1
            // and data2, and any further values are not shown.
            if (item.getDynamicDatas().size() == 1) {
                if (data1 != null) {
                    data1.setVisibility(View.GONE);
                }
                if (data2 != null) {
                    data2.setVisibility(View.GONE);
                }
                if (data != null) {
                    data.setText(item.getDynamicDatas().get(0).getTitle());
                    setDynamicDataTheme(data);
                    data.setVisibility(View.VISIBLE);
                }
            } else {
                if (data1 != null) {
                    data1.setText(item.getDynamicDatas().get(0).getTitle());
                    setDynamicDataTheme(data1);
                    data1.setVisibility(View.VISIBLE);
                }
                if (data2 != null) {
                    data2.setText(item.getDynamicDatas().get(1).getTitle());
                    setDynamicDataTheme(data2);
                    data2.setVisibility(View.VISIBLE);
                }
                if (data != null) {
                    data.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setDynamicDataTheme(@NonNull TextView tv) {
        // Zero counts as no colour, so the view keeps its current colour; fully transparent black
        // can therefore never be applied.
        if (item.getDataTextColor() != 0) {
            tv.setTextColor(item.getDataTextColor());
        }
        if (item.getDataBackgroundColor() != 0) {
            tv.setBackgroundColor(item.getDataBackgroundColor());
        }
    }

    @Override
    public void customClickActions(ModuleFragmentListener listener) {
        if (item == null) {
            return;
        }
        // Only the first available target opens: a web link wins over an app link, which wins over
        // the item's data; with none of them, clicking does nothing.
        if (StringUtils.hasLength(item.getWebLink())) {
            showBuilder(listener, Config.getWeb(item.getTitle(), item.getWebLink()));
        } else if (StringUtils.hasLength(item.getAndroidAppLink())) {
            showBuilder(listener, IntentUtils.thirdApplication(this.itemView.getContext(), item.getAndroidAppLink()));
        } else if (item.getData() != null) {
            showBuilder(listener, Config.getInstance().getDataModelUi(this.itemView.getContext(), item.getData(), null));
        }
    }

    private void showBuilder(final ModuleFragmentListener listener, Object builder) {
        Config.showUi(listener, builder, widgetHolder.getSource().getName());
    }

    @Override
    public boolean hasCustomClickActions() {
        // Reports custom click handling even before an item has loaded, in which case
        // customClickActions returns at once.
        return true;
    }
}
