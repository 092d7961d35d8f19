/*
 * Holds one layout entry of a UiLayouts set: a text id, a numeric layout id, a corner radius and
 * the ViewCfg entries to build.
 */
package fr.zenberel.modules.common.widget.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class LayoutCfg implements Serializable {

    private String id;
    /**
     * 0 means not yet assigned; UiLayouts.init fills it in.
     */
    private int layoutId;
    private float cornerRadius = 0;
    private List<ViewCfg> views;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public List<ViewCfg> getViews() {
        return views;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
