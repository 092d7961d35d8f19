package fr.zenberel.modules.common.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder inflated from a layout into its parent. Once a callback is set, a click on the row
 * is passed to it with the adapter position; until then clicks go to the parent views.
 */
public class BaseClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface Callback {
        void onItemClicked(int position);
    }

    @Nullable
    protected Callback callback;

    public BaseClickableViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
        if (callback != null) {
            itemView.setOnClickListener(this);
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onItemClicked(getAdapterPosition());
        }
    }
}
