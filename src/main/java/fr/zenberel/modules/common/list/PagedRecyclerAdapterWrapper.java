/*
 * Wraps any RecyclerView adapter and appends one extra row after its items until setReachEnd(true)
 * is called; that row shows either a progress view or a retry view depending on the loading flag.
 * Binding the wrapped adapter's last row asks the OnPaging callback for the next page, and the
 * retry button asks again. The wrapped adapter's change notifications are relayed at the same
 * positions, which stay valid because the extra row always sits after them. Callers drive the
 * extra row through setLoading while a page is fetched and through setReachEnd once no page
 * remains.
 */
package fr.zenberel.modules.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;

public class PagedRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final OnPaging        pagingCallback;
  private final RecyclerView.Adapter adapter;

  private boolean reachEnd = false;
  private boolean loading  = false;

  public PagedRecyclerAdapterWrapper(@Nullable OnPaging pagingCallback, @NonNull RecyclerView.Adapter adapter) {
    this.pagingCallback = pagingCallback;
    this.adapter = adapter;

    // Without this relay, changes made on the wrapped adapter would never reach the RecyclerView,
    // which only observes the wrapper.
    this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        PagedRecyclerAdapterWrapper.this.notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        PagedRecyclerAdapterWrapper.this.notifyItemRangeChanged(positionStart, itemCount);
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        PagedRecyclerAdapterWrapper.this.notifyItemRangeChanged(positionStart, itemCount, payload);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        PagedRecyclerAdapterWrapper.this.notifyItemRangeInserted(positionStart, itemCount);
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        PagedRecyclerAdapterWrapper.this.notifyItemRangeRemoved(positionStart, itemCount);
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        PagedRecyclerAdapterWrapper.this.notifyItemMoved(fromPosition, toPosition);
      }
    });
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    // The loading row is recognized by its layout id, which getItemViewType returns as its view
    // type.
    if (viewType == R.layout.lp_common_loading_item) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_loading_item, parent, false));
    } else {
      return adapter.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof PagedRecyclerAdapterWrapper.ViewHolder) {

      final ViewHolder pagedHolder = (ViewHolder) holder;

      pagedHolder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
      pagedHolder.retry.setVisibility(loading ? View.GONE : View.VISIBLE);

    } else {
      // Fires when the wrapped adapter's last row is bound: with 20 items, binding position 19
      // asks for the next page.
      if (position == (adapter.getItemCount() - 1) && pagingCallback != null) {
        pagingCallback.onLoadNextPage();
      }
      adapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Any position at or past the wrapped count is the extra row, whose index equals that count.
    if (position >= adapter.getItemCount()) {
      return R.layout.lp_common_loading_item;
    } else {
      return adapter.getItemViewType(position);
    }
  }

  @Override
  public int getItemCount() {
    if (!reachEnd) {
      // One extra row holds the loading or retry view while more pages may come.
      return adapter.getItemCount() + 1;
    } else {
      return adapter.getItemCount();
    }
  }

  public void setReachEnd(boolean reachEnd) {
    this.reachEnd = reachEnd;
    notifyDataSetChanged();
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    // Rebinds only the extra row, found at the wrapped count. Once the end is reached there is no
    // such row to refresh.
    if (!reachEnd) notifyItemChanged(adapter.getItemCount());
  }

  public interface OnPaging {
    void onLoadNextPage();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final View progressBar;
    final View retry;

    ViewHolder(View itemView) {
      super(itemView);

      progressBar = itemView.findViewById(R.id.progressBar);
      retry = itemView.findViewById(R.id.retry);

      retry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Sets the flag that is read at this row's next bind, so the progress view shows then
      // instead of the retry view.
      loading = true;
      if (pagingCallback != null) {
        pagingCallback.onLoadNextPage();
      }
    }
  }
}
