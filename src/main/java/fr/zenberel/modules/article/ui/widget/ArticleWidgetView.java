/*
 * Shows one article item in a dashboard tile and keeps it fresh by reloading it on a timer.
 * initContent gives the tile's source id to the article manager before the base class starts the
 * first load. refreshData asks that manager for a single item reference, writes the result into
 * the tile, and schedules the next refreshData call on a background thread. Callbacks and
 * scheduled tasks reach the view only through a weak reference, so each step stops once the view
 * has been collected. A failed load still schedules a retry, which keeps the chain alive.
 */
package fr.zenberel.modules.article.ui.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.widget.ItemWidgetView;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@SuppressWarnings("WeakerAccess")
public class ArticleWidgetView extends ItemWidgetView
{

    /**
     * Fallback wait between refreshes: 60 * 1000 = 60 000. It is used when an item gives no
     * positive estimate, and after every failed load.
     */
    private final static int DEFAULT_REFRESH_DELAY = 60 * 1000;

    private final ArticleManager articleManager;

    public ArticleWidgetView(@NonNull ViewGroup baseContainer, @NonNull TileView tile)
    {
        super(baseContainer, tile);
        // Manager obtained from the container's context; initContent must set its source id before
        // any load.
        articleManager = ArticleManager_.getInstance_(baseContainer.getContext());
    }

    @Override
    protected void initContent()
    {
        // set source info for cache loading, before super.initContent starts the first load
        articleManager.setSourceId(widgetHolder.getSource().getId());
        super.initContent();
    }

    @Override
    protected void refreshData()
    {
        setLoadingState(true);
        // Always a one-element list, and only the first returned item is used below.
        List<String> itemReferences = new ArrayList<>();
        // The item picked for this tile, else the source's own.
        itemReferences.add(StringUtils.hasLength(widgetHolder.getItemId()) ? widgetHolder.getItemId() : String.valueOf(widgetHolder.getSource().getId()));
        // Held weakly so the pending callback and the delayed runnables do not keep a removed view
        // alive.
        final WeakReference<ArticleWidgetView> weakSelfReference = new WeakReference<>(this);
        // ASYNC_ONLY is passed as the cache strategy; the isFromCache flag below still decides
        // whether to reschedule.
        articleManager.getGenericItems(itemReferences, CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<List<DynamicItem>>()
        {
            @Override
            @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
            @UiThread(propagation = UiThread.Propagation.REUSE)
            public void onDataRetrieved(@NonNull List<DynamicItem> list, boolean isFromCache, @Nullable Exception e)
            {
                // The view may have been collected while the request was in flight.
                if (weakSelfReference.get() == null)
                {
                    return;
                }
                // An empty result leaves the tile unchanged and schedules no further refresh.
                if (!list.isEmpty())
                {
                    DynamicItem dynamicItem = list.get(0);
                    weakSelfReference
                            .get()
                            .setItem(dynamicItem);
                    // A result flagged as coming from cache, or an item with refresh disabled,
                    // ends the refresh chain here.
                    if (!isFromCache
                            && dynamicItem.isRefreshEnabled())
                    {
                        int delay;
                        // Example: an estimate of 15 000 is used as is, while 0 or a negative
                        // value falls back to 60 000.
                        if (dynamicItem.getDelayUntilEstimatedRefreshTime() > 0)
                        {
                            delay = dynamicItem.getDelayUntilEstimatedRefreshTime();
                        }
                        else
                        {
                            delay = DEFAULT_REFRESH_DELAY;
                        }
                        ThreadUtils.executeOnBackground(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Checked again when the timer fires, since the view may be gone
                                // by then.
                                if (weakSelfReference.get() == null)
                                {
                                    return;
                                }
                                weakSelfReference.get().refreshData();
                            }
                        }, delay);
                    }
                }
            }

            @Override
            @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
            @UiThread(propagation = UiThread.Propagation.REUSE)
            public void onDataNotRetrieved(Exception e)
            {
                ArticleWidgetView self = weakSelfReference.get();
                if (self == null)
                {
                    return;
                }
                // Clears the loading state that refreshData turned on, since no item will replace
                // it.
                self.setLoadingState(false);
                // Retry after the fallback period so the refresh chain goes on.
                ThreadUtils.executeOnBackground(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (weakSelfReference.get() == null)
                        {
                            return;
                        }
                        weakSelfReference.get().refreshData();
                    }
                }, DEFAULT_REFRESH_DELAY);
            }
        });
    }

    @Override
    public boolean hasCustomClickActions()
    {
        return false;
    }
}
