/*
 * Shows how many items fall within the next 15 days after the user's category preferences are
 * applied. initContent sets this widget's source on the manager, then fetches the configuration
 * and, from its callback, the items. onDataRetrieved applies the category filter, then the date
 * window, and passes the count to setEventsNumber. That method updates the label on the UI thread
 * and hides it for zero, which is also what any load failure reports.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class NumberWidgetView extends StaticWidgetView implements CacheManager.CacheCallback<List<Item>> {

  /**
   * Length of the counting window in days, starting at midnight today.
   */
  private static final int NB_DAYS = 15;

  private final DynamicManager manager;

  private Configuration configuration;

  /**
   * setEventsNumber skips the update while this is null.
   */
  private TextView numberOfEvent;

  public NumberWidgetView(@NonNull final ViewGroup pP) {
    super(pP, "DYNAMIC_NUMBER_OF_EVENT");
    this.manager = DynamicManager_.getInstance_(pP.getContext());
  }

  @Override protected void initContent() {
    super.initContent();
    this.manager.setSourceId(this.widgetHolder.getSource().getId());

    this.manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Configuration>() {
      @Override public void onDataRetrieved(@NonNull final Configuration pConfiguration, boolean b, @Nullable final Exception e) {
        configuration = pConfiguration;
        manager.getItems(CacheStrategy.CACHE_THEN_ASYNC, NumberWidgetView.this);
      }

      @Override public void onDataNotRetrieved(Exception e) {
        setEventsNumber(0);
      }
    });
  }

  private void setEventsNumber(final int count) {
    // Posted through runOnUiThread so the label is touched on the UI thread, whichever thread
    // delivers the count.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (numberOfEvent != null) {
          // Zero hides the label rather than showing a count of none.
          if (count > 0) {
            numberOfEvent.setText(itemView.getContext().getString(R.string.lp_dynamic_15_days_events, count));
            numberOfEvent.setVisibility(View.VISIBLE);
          } else {
            numberOfEvent.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  @Override public void onDataRetrieved(@NonNull List<Item> data, boolean b, @Nullable Exception e) {
    // withMillisOfDay(0) truncates to today's midnight; the end is 15 days later minus 1 ms, so
    // day D 00:00 to D+14 23:59:59.999.
    final DateTime startTime = DateTime.now().withMillisOfDay(0);
    final DateTime endTime = startTime.plusDays(NB_DAYS).minusMillis(1);
    final Interval interval = new Interval(startTime, endTime);

    // Apply categories
    final UserPreferencesManager mgr = new UserPreferencesManager();
    // Preference key is "dynamic_preference_" plus the source id, e.g. source 42 gives
    // "dynamic_preference_42"; Locale.US keeps the digits ASCII.
    final Set<String> identifiers = mgr.getIdentifiers(String.format(Locale.US, "dynamic_preference_%d", this.widgetHolder.getSource().getId()));
    Collection<Item> categoryData = data;
    // With no stored identifiers every item is kept; otherwise items pass through the
    // excluded-categories predicate built from the configuration and those identifiers.
    if (CollectionUtils.hasItems(identifiers)) {
      categoryData = Collections2.filter(data, Item.getPredicateExcludedCategories(configuration, identifiers));
    }

    // Apply interval
    final Collection<Item> filteredData = Collections2.filter(categoryData, Item.getPredicateInInterval(interval));
    this.setEventsNumber(filteredData.size());
  }

  @Override public void onDataNotRetrieved(Exception e) {
    this.setEventsNumber(0);
  }
}
