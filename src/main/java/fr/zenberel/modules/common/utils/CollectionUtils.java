/*
 * Static helpers that check collections for null or emptiness, convert them, sort them by date,
 * name or distance, filter, transform and compare lists. Elements take part by implementing the
 * nested interfaces. The date and name sorts reorder the caller's list in place and return that
 * same list, while sortByNearestElements sorts a copy.
 */
package fr.zenberel.modules.common.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> elements) {
        return elements == null || elements.isEmpty();
    }

    /**
     * False for null and for any size other than exactly 1.
     */
    public static boolean hasOneItem(Collection<?> elements) {
        return elements != null && elements.size() == 1;
    }

    @Nullable
    public static <E> List<E> toList(@Nullable SparseArray<E> sparseArray){
        // Null gives null, and an empty SparseArray gives an empty list.
        if (sparseArray == null) {
            return null;
        }

        // Get size of the SparseArray
        final int size = sparseArray.size();

        // Create list with the same size
        final List<E> list = new ArrayList<>(size);

        // Fill the list
        for (int index = 0; index < size; index++) {
            // valueAt walks entries by ascending key. Keys are dropped, so keys {5:a, 2:b} give
            // [b, a].
            list.add(sparseArray.valueAt(index));
        }

        return list;
    }

    public static <E extends Object> Set<E> toTreeSet(E... objects) {
        // A TreeSet sorts by natural order and drops values that compare equal, so (3, 1, 3) gives
        // [1, 3]. Elements that are not Comparable, or null elements, make it throw.
        Set<E> treeSet = new TreeSet<>();
        Collections.addAll(treeSet, objects);
        return treeSet;
    }

    public static <E extends DateSortable> List<E> sortByDate(List<E> elements) {
        Collections.sort(elements, new Comparator<E>() {
            public int compare(E element1, E element2) {
                // A pair with a null element or a null date compares as equal.
                if (element1 != null && element1.getDate() != null && element2 != null && element2.getDate() != null) {
                    return element1.getDate().compareTo(element2.getDate());
                } else {
                    return 0;
                }
            }
        });
        return elements;
    }

    public static <E extends DateSortable> List<E> sortByDateDesc(List<E> elements) {
        Collections.sort(elements, new Comparator<E>() {
            public int compare(E element1, E element2) {
                if (element1 != null && element1.getDate() != null && element2 != null && element2.getDate() != null) {
                    // Negating the comparison reverses the order, putting the latest dates first.
                    return element1.getDate().compareTo(element2.getDate()) * -1;
                } else {
                    return 0;
                }
            }
        });
        return elements;
    }

    public static <E extends AlphaSortable> List<E> sortByAlpha(List<E> elements) {
        Collections.sort(elements, getOrderingByAlpha());
        return elements;
    }

    public static <E extends AlphaSortable> Ordering<E> getOrderingByAlpha() {
        return new Ordering<E>() {
            @Override
            public int compare(@Nullable AlphaSortable leftValue, @Nullable AlphaSortable rightValue) {
                String leftName = leftValue != null ? leftValue.getName() : null;
                String rightName = rightValue != null ? rightValue.getName() : null;
                // A null element is compared as if it had a null name, and StringUtils.compare
                // decides how nulls order.
                return StringUtils.compare(leftName, rightName);
            }
        };
    }

    public static <E extends AlphaSortable> String joinedAndAlphaSortedLabels(List<E> elements) {
        // The input list is sorted in place before the names are joined, so names "b" and "a" give
        // "a, b".
        return TextUtils.join(", ", Collections2.transform(sortByAlpha(elements), new Function<E, String>() {
                    public String apply(E option) {
                        return option.getName();
                    }
                })
        );
    }

    /**
     * Filter a list according to a predicate.
     *
     * @param list      The source list.
     * @param predicate The filtering predicate.
     * @return A new list containing only the element matching the predicate.
     */
    @NonNull
    public static <E> List<E> filter(@NonNull List<E> list, @NonNull ListFilter<E> predicate) {
        // The result is a new list, and the source list is left unchanged.
        final List<E> filteredList = new ArrayList<>();
        for (final E item : list) {
            if (predicate.filter(item)) {
                filteredList.add(item);
            }
        }

        return filteredList;
    }

    /**
     * Filter a list and return a list without any null elements.
     *
     * @param list The source list.
     * @return A list which contains only the non null elements from the source list.
     */
    @NonNull
    public static <E> List<E> filterNull(@NonNull List<E> list) {
        return filter(list, new ListFilter<E>() {
            @Override
            public boolean filter(@Nullable E element) {
                return element != null;
            }
        });
    }

    public static <I,O> List<O> transform(List<I> elements, Transformer<I,O> transformer) {
        // A null or empty input or a null transformer gives an empty list. Null outputs are
        // dropped, so three inputs can give fewer than three results.
        List<O> result = new LinkedList<>();
        if(hasItems(elements) && transformer != null) {
            O current;
            for(I element : elements) {
                current = transformer.transform(element);
                if (current != null) {
                    result.add(current);
                }
            }
        }
        return result;
    }

    public static boolean hasItems(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public interface LocalizedObject {
        double getLatitude();
        double getLongitude();
    }

    public static <E extends LocalizedObject> List<E> sortByNearestElements(
            @Nullable final Location currentLocation,
            final List<E> elements) {
        // The copy keeps the caller's list order intact.
        List<E> result = new ArrayList<>(elements);
        Ordering<E> comparator = getDistanceComparator(currentLocation);
        Collections.sort(result, comparator);
        return result;
    }

    public static <E extends CollectionUtils.LocalizedObject> Ordering<E> getDistanceComparator(
            @Nullable final Location currentLocation) {

        final Ordering<E> result;
        // A location at exactly 0,0 counts as unknown. The comparator then returns 0, and the
        // stable sort keeps the original order.
        if(currentLocation != null && (currentLocation.getLongitude() != 0 || currentLocation.getLatitude() != 0)) {
            result = new Ordering<E>() {
                public int compare(E p1, E p2) {
                    // Distances are recomputed on every comparison, and ascending order puts the
                    // nearest element first.
                    return Float.compare(LocationUtils.distance(currentLocation.getLatitude(), currentLocation.getLongitude(), p1.getLatitude(), p1.getLongitude()),
                    LocationUtils.distance(currentLocation.getLatitude(), currentLocation.getLongitude(), p2.getLatitude(), p2.getLongitude()));
                }
            };
        } else {
            result = new Ordering<E>() {
                public int compare(E p1, E p2) {
                    return 0;
                }
            };
        }
        return result;
    }

    /**
     * Check two lists for element-wise equality
     *
     * @param l1 The first list.
     * @param l2 The second list.
     * @return true if both are null, or both have the same size and equal elements at each index.
     */
    public static boolean equals(@Nullable final List l1, @Nullable final List l2) {
        if (l1 == null && l2 == null) {
            return true;
        }
        if (l1 == null || l2 == null) {
            return false;
        }
        if (l1.size() != l2.size()) {
            return false;
        }

        // Elements are compared from the last index down. Lists [1, null] and [1, null] are equal,
        // while [1, null] and [1, 2] are not.
        for (int i = l1.size(); i > 0; i--) {
            Object m1 = l1.get(i - 1);
            Object m2 = l2.get(i - 1);
            if (m1 == null) {
                if (m2 != null) {
                    return false;
                }
            } else if (m2 == null) {
                return false;
            } else if (!m1.equals(m2)) {
                return false;
            }
        }

        return true;
    }

    public interface AlphaSortable {
        @Nullable
        String getName();
    }

    /**
     * A null date makes the element compare as equal to every other element in the date sorts.
     */
    public interface DateSortable {
        @Nullable
        Comparable getDate();
    }

    /**
     * Returning true keeps the element.
     */
    public interface ListFilter<E> {
        boolean filter(@Nullable E element);
    }

    /**
     * Returning null drops the element from transform's result.
     */
    public interface Transformer<I,O>{
        O transform(I element);
    }
}
