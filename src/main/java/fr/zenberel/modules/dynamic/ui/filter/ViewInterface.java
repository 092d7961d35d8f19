/*
 * Setters a filter view receives from its host: the change callback, the configuration, the
 * current category, and the item list with an optional date interval.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import androidx.annotation.Nullable;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

public interface ViewInterface {

  void setCallback(OnItemSelected callback);

  void setConfiguration(Configuration configuration);

  void setCurrentCategory(Category currentCategory);

  void setItems(List<Item> items, @Nullable Interval interval);
}
