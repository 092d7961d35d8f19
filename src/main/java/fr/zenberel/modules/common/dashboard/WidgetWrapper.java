package fr.zenberel.modules.common.dashboard;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * Copy of a WidgetHolder that keeps its uuid and adds the dashboard list state: selected (append
 * and first customization modes) and initialized (the widget view was bound).
 */
public class WidgetWrapper extends WidgetHolder {

    private boolean selected;
    private boolean initialized;

    public WidgetWrapper(@NonNull WidgetHolder holder) {
        super(holder.getId(), holder.getTitle(), holder.getUuid(), holder.getRenderView(), holder.showOnDashboard(),
                !holder.isVisible(), holder.getOrder(), holder.getSource(), holder.getItemId(), holder.getCategoryId(),
                holder.getTileReference(), holder.getTileView());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
