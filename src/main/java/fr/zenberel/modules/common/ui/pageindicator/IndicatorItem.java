/*
 * Image view that shows one of two drawables, picked by its checked state and tinted with a color.
 * update() does nothing until afterViews sets isInit, so setters called earlier only store their
 * values. afterViews then fills in a default color and draws the first image.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;

@EView
public class IndicatorItem
        extends AppCompatImageView {
    private boolean isChecked = false;
    /**
     * 0 means no color yet, and afterViews replaces it with the theme's primary color attribute. A
     * setColor(0) made after afterViews is used as given.
     */
    private int color = 0;
    private int selectedDrawableResId = R.drawable.selected_custom;
    private int unselectedDrawableResId = R.drawable.unselected_custom;
    /**
     * False until afterViews, which keeps update() from drawing before the view is set up.
     */
    private boolean isInit;

    public IndicatorItem(final Context context) {
        super(context);
    }

    public IndicatorItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Run by AndroidAnnotations after construction. It sets isInit before update() so that this
     * first call draws.
     */
    @AfterViews
    protected void afterViews() {
        if (this.color == 0) {
            this.color = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
        }
        this.isInit = true;
        update();
    }

    public void setColor(final int color) {
        this.color = color;
        update();
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setSelectedDrawableResId(final int selectedDrawableResId) {
        this.selectedDrawableResId = selectedDrawableResId;
        update();
    }

    public void setUnselectedDrawableResId(final int unselectedDrawableResId) {
        this.unselectedDrawableResId = unselectedDrawableResId;
        update();
    }

    public void setChecked(final boolean checked) {
        this.isChecked = checked;
        update();
    }

    private void update() {
        if(isInit) {
            // The resource is chosen by isChecked and loaded with no theme, then tinted with the
            // current color.
            setImageDrawable(DrawableUtils.getTintedDrawable(
                    ResourcesCompat.getDrawable(getResources(), this.isChecked ? this.selectedDrawableResId : this.unselectedDrawableResId, null), this.color));
        }
    }
}
