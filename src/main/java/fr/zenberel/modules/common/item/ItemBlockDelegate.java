/*
 * Drives a single-item detail block inside an already inflated root view. displayItem fills the
 * title and the optional description, wires the select button to report the item to the adapter
 * listener, and shows the block. The close button, or a direct hide call, makes the block gone and
 * tells the OnClose callback.
 */
package fr.zenberel.modules.common.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.StringUtils;

class ItemBlockDelegate {

    private final ItemListAdapter.ItemListAdapterListener listener;
    private final View root;
    private final OnClose callback;
    private final TextView title;
    private final TextView description;
    private final View select;

    ItemBlockDelegate(ItemListAdapter.ItemListAdapterListener listener, View root, OnClose callback) {
        this.listener = listener;
        this.root = root;
        this.callback = callback;
        this.title = root.findViewById(R.id.title);
        View close = root.findViewById(R.id.close);
        this.description = root.findViewById(R.id.description);
        this.select = root.findViewById(R.id.select);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

    }

    void displayItem(@NonNull final DynamicItem item) {
        title.setText(item.getTitle());
        if (StringUtils.hasLength(item.getDescription())) {
            description.setText(item.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        // The click listener is replaced on each display, so select always reports the item that
        // was shown most recently.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(item);
            }
        });
        show();
    }

    private void show() {
        root.setVisibility(View.VISIBLE);
    }

    void hide() {
        root.setVisibility(View.GONE);
        // This runs on every hide, even when the block is already gone, so the callback can fire
        // more than once.
        callback.onClose();
    }

    interface OnClose {

        void onClose();

    }

}
