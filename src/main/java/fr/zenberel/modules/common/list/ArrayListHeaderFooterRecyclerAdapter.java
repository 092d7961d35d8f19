/*
 * Extends the list adapter so that any number of header views come before the data rows and footer
 * views after them, in one RecyclerView. Each added header or footer receives its own view type
 * from a shared counter, so getItemViewType maps a position to that type or to the item type, and
 * onCreateViewHolder maps the type back to the stored view or to an inflated item layout. getItem
 * shifts positions by the header count before reading the underlying list.
 */
package fr.zenberel.modules.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ArrayListHeaderFooterRecyclerAdapter<D, VH extends RecyclerView.ViewHolder>
  extends ArrayListRecyclerAdapter<D, RecyclerView.ViewHolder> {

  private final ArrayList<ViewId> headers = new ArrayList<>(0);
  private final ArrayList<ViewId> footers = new ArrayList<>(0);

  /**
   * Next view type to hand out. It starts at 0 and only grows, so every header and footer gets a
   * distinct non-negative type that never equals TYPE_ITEM (-1).
   */
  private int typeCounter = 0;

  @Override
  public int getItemCount() {
    // For example, 2 headers, 5 items and 1 footer give 8 rows.
    return super.getItemCount() + headers.size() + footers.size();
  }

  public void addHeader(@NonNull View view) {
    headers.add(new ViewId(view, typeCounter++));
    notifyDataSetChanged();
  }

  public void removeHeader(@NonNull View view) {
    // Matches by identity and removes only the first matching entry. The loop stops right after
    // the removal, so iteration never continues over the changed list.
    for (ViewId viewId : headers) {
      if (viewId.view == view) {
        headers.remove(viewId);
        notifyDataSetChanged();
        break;
      }
    }
  }

  public void addFooter(@NonNull View view) {
    footers.add(new ViewId(view, typeCounter++));
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {

    if (position < headers.size()) {
      return headers.get(position).id;
    } else if (position >= (headers.size() + super.getItemCount())) {
      // The footer index is the position minus the headers and the items: with 1 header and 3
      // items, position 4 maps to footer 0.
      return footers.get((position) - super.getItemCount() - headers.size()).id;
    } else {
      return TYPE_ITEM;
    }
  }

  @Override
  public D getItem(int position) {
    // Turns an adapter position into a data index: with 2 headers, position 3 reads item 1.
    return super.getItem(position - headers.size());
  }

  private static final int TYPE_ITEM = -1;

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final int viewType = holder.getItemViewType();
    if (viewType == TYPE_ITEM) {
      onBindViewHolder((VH) holder, getItem(position), position);
    } else {
      holder.itemView.forceLayout();
    }
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    if (viewType == TYPE_ITEM) {
      return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }
    for (ViewId viewId : headers) {
      if (viewId.id == viewType) {
        return new FooterHeaderViewHolder(viewId.view);
      }
    }
    for (ViewId viewId : footers) {
      if (viewId.id == viewType) {
        return new FooterHeaderViewHolder(viewId.view);
      }
    }

    // A type that matches neither TYPE_ITEM nor any stored header or footer still gets an item
    // row.
    return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
  }

  public int getHeaderViewsCount() {
    return headers.size();
  }

  @LayoutRes
  protected abstract int getItemLayoutId();

  public abstract VH onCreateViewHolder(View itemView);

  public abstract void onBindViewHolder(VH holder, D item, int position);

  class ViewId {
    final View view;
    final int id;

    ViewId(View view, int id) {
      this.view = view;
      this.id = id;
    }
  }

  class FooterHeaderViewHolder extends RecyclerView.ViewHolder {

    FooterHeaderViewHolder(View itemView) {
      super(itemView);
    }
  }
}
