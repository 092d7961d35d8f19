/*
 * Holds the list of layout configurations and looks one up by text id or numeric id. It also gives
 * unnumbered layouts fresh ids and merges in another set. Both lookups return the first match in
 * list order.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UiLayouts implements Serializable {

    private List<LayoutCfg> layouts;

    @Nullable
    public List<LayoutCfg> getLayouts() {
        return layouts;
    }

    @Nullable
    public LayoutCfg getLayout(String id) {
        if (layouts != null && id != null) {
            for (LayoutCfg layout : layouts) {
                if (id.equals(layout.getId())) {
                    return layout;
                }
            }
        }
        return null;
    }

    @Nullable
    public LayoutCfg getLayout(int layoutId) {
        if (layouts != null) {
            for (LayoutCfg layout : layouts) {
                if (layout.getLayoutId() == layoutId) {
                    return layout;
                }
            }
        }
        return null;
    }

    public void init(@NonNull Resources resources) {
        if (layouts != null) {
            // Kept across the loop, so each unnumbered layout gets a larger id than the one
            // before.
            int currentId = 1;
            for (LayoutCfg layout : layouts) {
                if (layout.getLayoutId() == 0) {
                    try {
                        // Counts up past every id the resources already know. getResourceEntryName
                        // throws for the first unknown id, and only that catch assigns it.
                        // Example: if ids 1 and 2 resolve and 3 does not, the layout gets 3 and
                        // the search resumes at 4.
                        while (resources.getResourceEntryName(currentId) != null) {
                            ++currentId;
                        }
                    } catch (Resources.NotFoundException notFound) {
                        layout.setLayoutId(currentId);
                        ++currentId;
                    }
                }
            }
        }
    }

    public void override(@Nullable UiLayouts other) {
        if (other != null && other.layouts != null) {
            if (this.layouts == null) {
                this.layouts = new ArrayList<>();
            }
            for (LayoutCfg layout : other.layouts) {
                // A layout with a null id never matches, so it is appended next to any existing
                // one.
                LayoutCfg current = getLayout(layout.getId());
                if (current != null) {
                    // Removing and then appending moves a replaced layout to the end of the list.
                    this.layouts.remove(current);
                }
                this.layouts.add(layout);
            }
        }
    }
}
