/*
 * Feeds a carousel widget with up to three items from DynamicManager. The constructor points the
 * manager at the widget's source and loads the configuration. Only then does it request items, so
 * configuration is set before onDataRetrieved or binding read it. Binding shows the item's HTML
 * name when titles are enabled and loads its image, the configured placeholder URL, or a local
 * drawable. A failed load of either the configuration or the items ends the loading state.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemWidgetAdapter extends BaseWidgetRecyclerAdapter<Item, CarouselWidgetView> implements CacheManager.CacheCallback<List<Item>> {

  private final DynamicManager manager;
  /**
   * Assigned in the configuration callback; onBindViewHolder and onDataRetrieved dereference it,
   * relying on items being requested only after it is set.
   */
  private Configuration configuration;

  public ItemWidgetAdapter(@NonNull Context context, @NonNull FlippingWidgetView flippingWidgetView, @NonNull WidgetHolder widgetHolder) {
    super(flippingWidgetView, widgetHolder);
    this.manager = DynamicManager_.getInstance_(context);
    // The source id is set on the manager before any fetch so both requests target this widget's
    // source.
    this.manager.setSourceId(widgetHolder.getSource().getId());

    this.manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Configuration>() {
      @Override public void onDataRetrieved(@NonNull final Configuration pConfiguration, boolean b, @Nullable final Exception e) {
        configuration = pConfiguration;
        manager.getItems(CacheStrategy.ASYNC_IF_NEEDED, ItemWidgetAdapter.this);
      }

      @Override public void onDataNotRetrieved(Exception e) {
        setLoadingState(false);
      }
    });
  }

  @NonNull @Override public CarouselWidgetView onCreateViewHolder(@NonNull final ViewGroup pP, int pI) {
    return new CarouselWidgetView(pP);
  }

  @Override public void onBindViewHolder(@NonNull final CarouselWidgetView pHolder, final int pI) {
    final Item item = this.getItem(pI);
    if (item != null) {
      if (pHolder.title != null) {
        // The name is parsed as HTML; the title is hidden when titles are disabled or the name is
        // empty.
        if (configuration.isDisplayTitle() && StringUtils.hasLength(item.getName())) {
          final Spanned content = StringUtils.fromHtml(item.getName());
          pHolder.title.setText(content, TextView.BufferType.SPANNABLE);
          pHolder.title.setVisibility(View.VISIBLE);
        } else {
          pHolder.title.setVisibility(View.GONE);
        }
      }

      if (pHolder.background != null) {
        // The item's own image URL wins over the configured placeholder URL; when both are empty
        // the local drawable is set without any network load.
        String imageUrl = configuration.getPlaceholderUrl();
        if (item.getData() != null && StringUtils.hasLength(item.getData().getImageURL())) {
          imageUrl = item.getData().getImageURL();
        }

        if (StringUtils.hasLength(imageUrl)) {
          // fit() with centerCrop() scales the image to the view bounds, and the drawable is shown
          // until it arrives.
          Picasso.get().load(imageUrl).fit().centerCrop().placeholder(R.drawable.widget_placeholder).into(pHolder.background);
        } else {
          pHolder.background.setImageResource(R.drawable.widget_placeholder);
        }
      }
    }
  }

  @Override public void onDataRetrieved(@NonNull List<Item> data, boolean b, @Nullable Exception e) {
    final List<Item> items = new ArrayList<>();

    // get 3 elements which displays image
    List<Item> cleanData = data;
    // Sorting is applied only for the GLOBAL view type with a sort set; other views keep the
    // received order.
    if (configuration.getView() == ViewType.GLOBAL && configuration.getSort() != null) {
      cleanData = manager.getSortedCategory(cleanData, configuration.getSort());
    }

    // First pass keeps, in list order, the first three items that have an image URL.
    for (final Item item : cleanData) {
      if (item.getData() != null && StringUtils.hasLength(item.getData().getImageURL())) {
        items.add(item);
        if (items.size() == 3) break;
      }
    }

    // The fallback runs only when no item has an image, then takes the first three items; if just
    // one of ten items has an image, only that one is shown.
    if (items.size() == 0) {
      for (final Item item : cleanData) {
        items.add(item);
        if (items.size() == 3) break;
      }
    }

    // The adapter contents are replaced before the loading state ends.
    this.replaceAll(items);
    this.setLoadingState(false);
  }

  @Override public void onDataNotRetrieved(Exception e) {
    this.setLoadingState(false);
  }
}
