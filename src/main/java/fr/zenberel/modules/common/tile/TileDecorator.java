/*
 * Adds the same pixel spacing on all four sides of every RecyclerView item, so neighbouring items
 * end up twice that value apart.
 */
package fr.zenberel.modules.common.tile;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TileDecorator extends RecyclerView.ItemDecoration {

    private int spacingPx;

    public TileDecorator(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets identical offsets whatever its position, including items at the edges.
        outRect.top = spacingPx;
        outRect.left = spacingPx;
        outRect.right = spacingPx;
        outRect.bottom = spacingPx;
    }
}
