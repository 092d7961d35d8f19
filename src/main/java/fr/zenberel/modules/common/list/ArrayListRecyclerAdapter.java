/*
 * Keeps rows of type D in a private ArrayList and reports each change to RecyclerView. Single
 * inserts, removals and appended ranges get a targeted notify call, while clear, replaceAll and
 * sort refresh everything. Subclasses create and bind the rows, and fireOnClick turns a clicked
 * position into a listener call that carries its item.
 */
package fr.zenberel.modules.common.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Adapter "basique" pour {@link androidx.recyclerview.widget.RecyclerView} s'appuyant sur une {@link java.util.ArrayList} */
public abstract class ArrayListRecyclerAdapter<D, VH extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter<VH> {

  private final ArrayList<D> items = new ArrayList<>();

  private OnClickListener<D> onClickListener;

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void add(D item) {
    items.add(item);
    // The new item is last, so its index is the size minus one.
    notifyItemInserted(items.size() - 1);
  }

  public void remove(D item) {

    // indexOf uses equals and finds the first match. An absent item leaves the list untouched and
    // sends no notification.
    final int position = items.indexOf(item);
    if (position >= 0) {
      items.remove(position);
      notifyItemRemoved(position);
    }
  }

  public void addAll(@Nullable List<D> newItems) {
    if (newItems != null) {
      int startIndex = items.size();
      items.addAll(newItems);
      // The range starts at the old size: 4 existing items plus 3 new ones notify positions 4 to
      // 6.
      notifyItemRangeInserted(startIndex, newItems.size());
    }
  }

  public int getPosition(D item) {
    return items.indexOf(item);
  }

  public void replaceAll(@Nullable Collection<D> newItems) {
    items.clear();
    // A null collection just empties the list.
    if (newItems != null) {
      items.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public List<D> getItems() {
    return Collections.unmodifiableList(items);
  }

  public D getItem(int position) {
    return items.get(position);
  }

  public void setOnClickListener(OnClickListener<D> onClickListener) {
    this.onClickListener = onClickListener;
  }

  protected void fireOnClick(int position) {
    // Negative positions, such as a holder with no adapter position, are ignored. getItem may be
    // overridden, as the header adapter does to skip its headers.
    if (onClickListener != null && position >= 0) {
      onClickListener.onItemClick(position, getItem(position));
    }
  }

  @SuppressWarnings("WeakerAccess")
  public interface OnClickListener<T> {
    void onItemClick(int adapterPosition, T item);
  }

  public boolean hasOnClikListener() {
    return onClickListener != null;
  }

  public void sort(Comparator<D> comparator) {
    Collections.sort(items, comparator);
    notifyDataSetChanged();
  }
}
