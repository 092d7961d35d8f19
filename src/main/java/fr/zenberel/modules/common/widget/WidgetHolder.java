/*
 * Configuration of one dashboard widget. On top of ConfigHolder's weight, title and source, it
 * adds a render view type, a dashboard visibility flag, optional item and category ids, a tile
 * reference and the TileView that sets its look. Identity rests on a UUID string: the first
 * constructor makes a random one and the second takes a given one. As a TileInterface it reports
 * its title as the name, and its size from the tile view.
 */
package fr.zenberel.modules.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.UUID;

public class WidgetHolder extends ConfigHolder implements TileInterface {

    public static final int STATIC_RENDER_VIEW_ID = 0;

    /**
     * Overwritten by the second constructor and by setUuid, and replaced by generateUUID.
     */
    private String uuid = UUID.randomUUID().toString();

    private int renderView;
    @Nullable
    private String itemId;
    @Nullable
    private String categoryId;

    private boolean showOnDashboard;  // used to display/hides widget on dashboard

    private long tileReference;

    private final TileView tileView;

    public WidgetHolder(int weight, String title, @NonNull Source source, int renderView, boolean showOnDashboard, TileView tileView) {
        super(weight, title, source);
        this.renderView = renderView;

        this.showOnDashboard = showOnDashboard;

        this.tileView = tileView;
    }

    /**
     * Sets the uuid, order, hidden flag, item and category ids and tile reference that the first
     * constructor leaves at their defaults. The tile reference defaults to 0.
     */
    public WidgetHolder(int weight, String title, String uuid, int renderView, boolean isShown, boolean hidden, int order, @NonNull Source source, String itemId, String categoryId, long reference, TileView tileView) {
        super(weight, title, hidden, order, source);
        this.uuid = uuid;
        this.renderView = renderView;

        this.showOnDashboard = isShown;
        this.itemId = itemId;
        this.categoryId = categoryId;

        this.tileReference = reference;

        this.tileView = tileView;
    }

    public int getRenderView() {
        return renderView;
    }

    public boolean showOnDashboard() {
        return showOnDashboard;
    }

    /**
     * A new UUID changes equals and hashCode, so a holder stored in a hash-based collection must
     * be taken out before this is called.
     */
    public void generateUUID() {
        this.uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof WidgetHolder)) {
            return false;
        }

        // Holders with the same uuid are equal. Otherwise ConfigHolder's equality decides. Both
        // uuids must be non-null here.
        if (((WidgetHolder) o).getUuid().equals(this.getUuid())) {
            return true;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Built from the uuid alone, which must be non-null.
        return this.getUuid().hashCode();
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String id) {
        categoryId = id;
    }

    public boolean isCustomized() {
        // A null or empty item id counts as not customized.
        return (itemId != null) && !itemId.isEmpty();
    }

    public long getTileReference() {
        return tileReference;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

    @Override
    public TileView getTileView() {
        return tileView;
    }

    @Nullable
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public int getHeight() {
        // Without a tile view, both height and width fall back to 12.
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }
}
