/*
 * Wraps one item of the dynamic feed: a BaseItem plus an optional tile size, with name, position
 * and date accessors used for sorting, searching and filtering. Static factories build Guava
 * predicates for text search, date intervals and excluded categories, and orderings by search
 * match and by date. The category helpers walk a Configuration tree and match items by id against
 * each category's item list. Without a data object the id is 0, the name null and the coordinates
 * 0.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Ordering;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Item implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable, TileInterface {

    private TileView tileView;

    @Nullable
    private BaseItem data;

    public long getId() {
        return data != null ? data.getId() : 0;
    }

    @Nullable
    @Override
    public String getName() {
        return data == null ? null : data.getName();
    }

    @Override
    public double getLatitude() {
        return data == null ? 0 : data.getLatitude();
    }

    @Override
    public double getLongitude() {
        return data == null ? 0 : data.getLongitude();
    }

    @Nullable
    public BaseItem getData() {
        return data;
    }

    public boolean hasGpsCoordinates() {
        return data != null && data.hasPosition();
    }

    @Nullable
    @Override
    public TileView getTileView() {
        return tileView;
    }

    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }


    public static Predicate<Item> getPredicateSearch(@NonNull String search) {
        // The query is trimmed and lowercased once, so " Ski " matches any name, description or
        // formatted address containing ski in any case.
        final String searchLowerCase = search.trim().toLowerCase();
        return new Predicate<Item>() {
            @Override
            public boolean apply(Item input) {
                // Items without data never match.
                if (input == null || input.data == null) {
                    return false;
                }
                String description = input.data.getDescription();
                String formattedAddress = input.data.getAddress() == null ? null : input.data.getAddress().toFormattedString();
                return (input.getName() != null && input.getName().toLowerCase().contains(searchLowerCase))
                        || (description != null && description.toLowerCase().contains(searchLowerCase))
                        || (formattedAddress != null && formattedAddress.toLowerCase().contains(searchLowerCase));
            }
        };
    }

    public static Ordering<Item> getSearchOrdering(@NonNull String search) {
        final String searchLowerCase = search.trim().toLowerCase();
        return new Ordering<Item>() {
            @Override
            public int compare(@Nullable Item o1, @Nullable Item o2) {
                // Items whose name contains the query sort before those whose name does not; two
                // items on the same side compare equal, so their relative order is left to the
                // sort.
                boolean contained1 = o1 != null && o1.getName() != null && o1.getName().toLowerCase().contains(searchLowerCase);
                boolean contained2 = o2 != null && o2.getName() != null && o2.getName().toLowerCase().contains(searchLowerCase);

                if (contained1 == contained2) {
                    return 0;
                }
                return contained1 ? -1 : 1;
            }
        };
    }

    public static Predicate<Item> getPredicateInInterval(final Interval interval) {
        return new Predicate<Item>() {
            @Override
            public boolean apply(@Nullable Item input) {
                // Only article items with open hours can pass; any other data type, or no data, is
                // rejected.
                if (input != null && input.data instanceof Article) {
                    Article data = (Article) input.data;
                    if (data.getOpenHours() == null) {
                        return false;
                    }
                    return data.overlaps(interval);
                } else {
                    return false;
                }
            }
        };
    }

    public static Predicate<Item> getPredicateExcludedCategories(@Nullable Category parent, @Nullable Set<String> excludedCategories) {
        // With no exclusions every item is accepted, null included.
        if (excludedCategories == null || excludedCategories.size() == 0) {
            return Predicates.alwaysTrue();
        }

        final HashSet<Long> itemIds = new HashSet<>();
        // With exclusions but no parent the id set stays empty, so the predicate rejects every
        // item.
        if (parent != null) {
            fillRecursive(parent, excludedCategories, itemIds);
        }

        return new Predicate<Item>() {
            @Override
            public boolean apply(@Nullable Item input) {
                // Passes only items listed somewhere in a kept branch of the tree.
                return input != null && itemIds.contains(input.getId());
            }
        };
    }

    private static void fillRecursive(@NonNull Category category, @NonNull Set<String> excludedCategories, @NonNull HashSet<Long> itemIds) {
        // Ids are compared as decimal strings, so category 12 is excluded by "12". An excluded
        // category leaves out its sub-categories too, and an item also listed in a kept category
        // still passes.
        if (excludedCategories.contains(String.valueOf(category.getId()))) {
            return;
        }
        if (category.getItems() != null) {
            itemIds.addAll(category.getItems());
        }
        if (category.getCategories() != null) {
            for (Category sub : category.getCategories()) {
                fillRecursive(sub, excludedCategories, itemIds);
            }
        }
    }

    @Nullable
    public DateTime getOrderingDate() {
        // Prefers the article's computed last open hours and falls back to the publish date; when
        // both are missing the result is null.
        DateTime orderingDate = data instanceof Article ? ((Article) data).computeLastOpenHours() : null;
        if (orderingDate == null) {
            orderingDate = data == null ? null : data.getPublishDate();
        }

        return orderingDate;
    }

    public static Ordering<Item> getOrderingByEndDate() {
        return new Ordering<Item>() {
            @Override
            public int compare(@Nullable Item left, @Nullable Item right) {
                // Each date is read from the opposite item. As a result, two dated items compare
                // later first, and an item with no date sorts ahead of a dated one. For items
                // dated day 5 and day 9 of a month, the day 9 item comes first.
                DateTime leftDate = right == null ? null : right.getOrderingDate();
                DateTime rightDate = left == null ? null : left.getOrderingDate();
                if (leftDate == null && rightDate == null) {
                    return 0;
                } else if (leftDate == null) {
                    return 1;
                } else if (rightDate == null) {
                    return -1;
                } else {
                    return leftDate.compareTo(rightDate);
                }
            }
        };
    }

    /**
     * Returns every category in the configuration tree, root included, whose item list holds this
     * item's id, in depth-first order. The list is empty when no category holds it.
     */
    public ArrayList<Category> getCategories(@NonNull Configuration configuration) {
        ArrayList<Category> result = new ArrayList<>();
        recursiveGetCategories(configuration, result);
        return result;
    }

    private void recursiveGetCategories(@NonNull Category category, @NonNull ArrayList<Category> list) {
        if (category.getItems() != null && category.getItems().contains(getId())) {
            list.add(category);
        }
        if (category.getCategories() != null) {
            for (Category sub : category.getCategories()) {
                recursiveGetCategories(sub, list);
            }
        }
    }
}
