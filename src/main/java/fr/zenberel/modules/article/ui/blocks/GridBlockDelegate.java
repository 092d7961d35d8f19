package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.DrawableAdapter;
import fr.zenberel.modules.common.model.item.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate used to display some image in a grid such as prestations or accessibility.
 */
public class GridBlockDelegate extends BlockDelegate {

    /**
     * The list of information added to the block.
     * Can be a list of accessibility or a list of prestations.
     */
    private final List<String> data;
    @StringRes
    private int title;

    /**
     * The array of all drawables which must be displayed.
     */
    private final AbstractPrestation[] drawables;

    /**
     * Does the grid is well-formed and is visible.
     */
    private boolean visible;

    /**
     * When true, every icon in the grid is tinted with the theme's content colour.
     */
    private boolean tint = false;

    /**
     * Constructor of the class.
     *
     * @param data      The list of information added to the block.
     * @param drawables The array of all drawables which must be displayed.
     * @param viewStub  The view stub of the associated block delegate.
     */
    public GridBlockDelegate(Article article, List<String> data, AbstractPrestation[] drawables, @StringRes int title, ViewStub viewStub, boolean tint) {
        super(article, viewStub);
        this.drawables = drawables;
        this.data = data;
        this.title = title;
        this.tint = tint;
    }

    @Override
    public void init(@NonNull Context context) {
        // With no data or no reachable stub, nothing is inflated and visible stays false.
        if (data != null && data.size() > 0 && viewStub != null && viewStub.get() != null) {
            View gridBlockView = viewStub.get().inflate();
            TextView title = gridBlockView.findViewById(R.id.header);
            applySectionStyle(title, this.title);
            RecyclerView recyclerView1 = gridBlockView.findViewById(R.id.recycler_view);
            // The grid always has 7 columns.
            recyclerView1.setLayoutManager(new GridLayoutManager(gridBlockView.getContext(), 7));
            recyclerView1.setHasFixedSize(true);
            // The grid does not scroll on its own; the enclosing page scrolls instead.
            recyclerView1.setNestedScrollingEnabled(false);
            recyclerView1.setAdapter(new DrawableAdapter(getDrawables(this.data), tint));

            // Set only after the block has been inflated; callers read it through isVisible.
            visible = true;
        }
    }

    /**
     * Get the id of all drawables associated to the list of prestation/accessibilities keys which were stored in the data model.
     *
     * @param data The list of keys of prestations.
     * @return A list of all id drawables we must show in the grid for all prestations/accessibilities that we must show in the grid.
     */
    private List<Integer> getDrawables(List<String> data) {

        List<Integer> drawables = new ArrayList<>();
        // Icons follow the order of the keys: a key matching no prestation is dropped and a
        // repeated key adds its icon again. For keys [k1, k9, k1] where only k1 matches, the grid
        // shows two icons.
        for (String key : data) {
            for (AbstractPrestation drawable : this.drawables) {
                // A null key in data never matches; a prestation whose getKey returns null throws
                // here.
                if (drawable.getKey().equals(key)) {
                    drawables.add(drawable.getImage());
                }
            }
        }

        return drawables;
    }

    public boolean isVisible() {
        return visible;
    }
}
