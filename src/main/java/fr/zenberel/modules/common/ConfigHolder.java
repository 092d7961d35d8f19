package fr.zenberel.modules.common;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.Source;

/**
 * An entry of the configuration (widget, menu entry) bound to a source, with its title, order and
 * visibility.
 */
public abstract class ConfigHolder {

    private final int id;
    private String title;
    private boolean visible = true;
    private int order;
    @Nullable
    private final Source source;

    public ConfigHolder(int id, String title, @Nullable Source source) {
        this.id = id;
        this.title = title;
        this.source = source;
    }

    public ConfigHolder(int id, String title, boolean hidden, int order, @Nullable Source source) {
        this(id, title, source);
        this.visible = !hidden;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Source getSource() {
        return source;
    }
}
