/*
 * Shows a weather forecast as a horizontal, page-snapping list of day cards with a bottom bar of
 * forecasts that stays in step with it. afterViews puts the screen into a loading state, asks the
 * weather manager for data, and wires the list and bar together. When data arrives it is kept in a
 * field for the bar, and a new DayFullAdapter is installed. Tapping the bar scrolls the list; when
 * scrolling settles, the list tells the bar which card is selected.
 */
package fr.zenberel.modules.weather.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_weather")
public class FullWeatherFragment extends AbstractModuleFragment
        implements CacheManager.CacheCallback<Weather>, WeatherBottomBarDelegate.OnItemSelected {

    @Bean
    WeatherManager weatherManager;

    @FragmentArg
    DisplayType displayType;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    ViewGroup forecasts;

    private UIStateDelegate uiStateDelegate;
    private WeatherBottomBarDelegate delegate;

    /**
     * Last weather that had forecasts; refreshFooter hands it to the bottom bar.
     */
    private Weather data;

    @AfterViews
    protected void afterViews() {
        // Created first because every later state change goes through it.
        uiStateDelegate = new UIStateDelegate(getView(), R.id.data);

        weatherManager.setSourceId(getSourceId());

        // Loading is shown before the request because the callback can arrive at once, for example
        // from the cache, and then sets the final state.
        uiStateDelegate.setState(UIStateDelegate.UIState.LOADING);
        weatherManager.retrieveWeather(CacheStrategy.ASYNC_IF_NEEDED, this);

        // Snapping moves one card per page, so once scrolling stops the first visible position is
        // the card on screen.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acting only when scrolling has settled updates the bar once per swipe instead of
                // on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This cast requires the list to use a LinearLayoutManager.
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    delegate.setSelectedIndex(layoutManager.findFirstVisibleItemPosition());

                    refreshFooter();
                }
            }
        });

        // The bar is built over the forecasts container, and this fragment receives its taps
        // through onItemSelected.
        delegate = new WeatherBottomBarDelegate(forecasts, this);
    }

    private void refreshFooter() {
        delegate.setData(data, displayType);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(@NonNull Weather data, boolean wasInCache, @Nullable Exception error) {
        // A weather without forecasts is shown as an error and does not replace the stored data.
        if (CollectionUtils.hasItems(data.getForecasts())) {
            this.data = data;

            refreshFooter();

            uiStateDelegate.setState(UIStateDelegate.UIState.DATA);

            // A new adapter for each result replaces the previous list and its scroll position.
            final DayFullAdapter adapter = new DayFullAdapter();
            adapter.setWeather(data);
            recyclerView.setAdapter(adapter);
        } else {
            uiStateDelegate.error();
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception e) {
        uiStateDelegate.error(e);
    }

    @Override
    @Nullable
    protected String getDefaultTitle() {
        // No default title is supplied for this screen.
        return null;
    }

    @Override
    public void onItemSelected(int position) {
        // Scrolling here makes the scroll listener update the bar's selection when the list
        // settles.
        recyclerView.smoothScrollToPosition(position);
    }
}
