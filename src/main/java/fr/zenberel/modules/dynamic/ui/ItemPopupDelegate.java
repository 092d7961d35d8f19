package fr.zenberel.modules.dynamic.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

/**
 * Card shown over the map for the tapped item: image, name and categories. Tapping the card opens
 * the item; the close button hides it.
 */
public class ItemPopupDelegate {

    private final AbstractModuleFragment fragment;
    private final View itemBlock;
    private final OnVisibilityChange callback;

    private final ImageView image;
    private final TextView title;
    private final TextView description;

    @Nullable
    private Item item;

    public ItemPopupDelegate(@NonNull AbstractModuleFragment fragment, @NonNull View itemBlock, @NonNull OnVisibilityChange callback) {
        this.fragment = fragment;
        this.itemBlock = itemBlock;
        this.callback = callback;

        image = itemBlock.findViewById(R.id.itemImage);
        title = itemBlock.findViewById(R.id.itemTitle);
        description = itemBlock.findViewById(R.id.itemDescription);

        itemBlock.setOnClickListener(v -> {
            if (item != null && item.getData() != null) {
                fragment.redirectDataModel(item.getData());
            }
        });
        itemBlock.findViewById(R.id.itemClose).setOnClickListener(v -> hide());
    }

    public void displayItem(@NonNull Configuration configuration, @NonNull Item item) {
        this.item = item;
        BaseItem data = item.getData();

        title.setText(item.getName());

        String categories = StringUtils.collectionToCommaDelimitedString(item.getCategories(configuration));
        description.setText(categories);
        description.setVisibility(StringUtils.hasLength(categories) ? View.VISIBLE : View.GONE);

        // Same image choice as the list rows: the item's image, the configured placeholder, then
        // the bundled one.
        String imageUrl = data != null && StringUtils.hasLength(data.getImageURL()) ? data.getImageURL() : configuration.getPlaceholderUrl();
        if (StringUtils.hasLength(imageUrl)) {
            Picasso.get()
                    .load(imageUrl)
                    .resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown()
                    .centerInside()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(image);
        } else {
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.widget_placeholder);
        }

        if (itemBlock.getVisibility() != View.VISIBLE) {
            itemBlock.setVisibility(View.VISIBLE);
            callback.onShow();
        }
    }

    public void hide() {
        item = null;
        // Only a shown card reports onHide, so hiding an already hidden card changes nothing.
        if (itemBlock.getVisibility() == View.VISIBLE) {
            itemBlock.setVisibility(View.GONE);
            callback.onHide();
        }
    }

    public interface OnVisibilityChange {
        void onShow();

        void onHide();
    }
}
