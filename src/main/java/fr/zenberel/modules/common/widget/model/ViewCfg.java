/*
 * Base description of one view in a layout, read from JSON where the type property picks ViewCfg,
 * TextViewCfg or ImageViewCfg. Positions, paddings and sizes are percentages: convertSize turns
 * them into pixels based on screen width, and place turns edge offsets into ConstraintLayout
 * guidelines. configure sets padding, alpha and background, then adds the view to the parent with
 * its constraints; subclasses call it first and then apply their own settings.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "type"
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ViewCfg.class, name = "view"),
        @JsonSubTypes.Type(value = TextViewCfg.class, name = "text"),
        @JsonSubTypes.Type(value = ImageViewCfg.class, name = "image")
})
public class ViewCfg implements Serializable {

    private String id;
    // -1 on an edge means unset; place anchors only edges that are 0 or more.
    private float left = -1;
    private float right = -1;
    private float top = -1;
    private float bottom = -1;
    private float alpha = 1;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    private float cornerRadius;
    // 0, which equals Color.TRANSPARENT, until setBackgroundColor parses a value, passing
    // Color.TRANSPARENT as the default argument.
    private int backgroundColor;

    @Nullable
    public String getId() {
        return id;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = ColorUtils.parseRGBAColor(backgroundColor, Color.TRANSPARENT);
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setPadding(float padding) {
        this.paddingLeft = padding;
        this.paddingTop = padding;
        this.paddingRight = padding;
        this.paddingBottom = padding;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Converts a size to its pixel equivalent depending on screen width and orientation.
     */
    public static float convertSize(@NonNull Context context, float value) {
        Resources res = context.getResources();
        // Example: value 10 on a 1080-pixel-wide portrait screen gives 108 pixels; in landscape
        // the result is halved from the wider width.
        float ret = (res.getDisplayMetrics().widthPixels * value) / 100;
        return (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? (ret / 2) : ret;
    }

    @Nullable
    public View createView(@NonNull Context context) {
        return null;
    }

    @CallSuper
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        // A view that already has a parent skips all of this, so calling configure again does not
        // add it twice.
        if (view.getParent() == null) {
            view.setPadding(
                    (int) convertSize(view.getContext(), paddingLeft),
                    (int) convertSize(view.getContext(), paddingTop),
                    (int) convertSize(view.getContext(), paddingRight),
                    (int) convertSize(view.getContext(), paddingBottom)
            );
            view.setAlpha(alpha);
            view.setBackgroundColor(backgroundColor);
            ConstraintSet set = new ConstraintSet();
            // Cloning keeps the constraints of views already in the parent, since applyTo applies
            // the whole set to it.
            set.clone(parent);
            // Left and right offsets use vertical guidelines, which sit at a horizontal position;
            // top and bottom use horizontal ones.
            place(set, view, left, right, ConstraintSet.VERTICAL);
            place(set, view, top, bottom, ConstraintSet.HORIZONTAL);
            // applyTo works on the parent's children, so the view is added first.
            parent.addView(view);
            set.applyTo(parent);
        }
    }

    // start and end are percentages measured inward from the two edges of the parent.
    private static void place(ConstraintSet set, View view, float start, float end, int orientation) {
        if (start < 0 && end < 0) {
            // With neither edge set, both guidelines sit at 50%, so the view is centered at its
            // wrap size.
            start = end = 50f;
        }
        int viewId = view.getId();
        if (start >= 0) {
            int guideLine = ViewCompat.generateViewId();
            set.create(guideLine, orientation);
            set.setGuidelinePercent(guideLine, start / 100f);
            if (orientation == ConstraintSet.VERTICAL) {
                set.connect(viewId, ConstraintSet.LEFT, guideLine, ConstraintSet.LEFT);
            } else {
                set.connect(viewId, ConstraintSet.TOP, guideLine, ConstraintSet.TOP);
            }
        }
        if (end >= 0) {
            int guideLine = ViewCompat.generateViewId();
            set.create(guideLine, orientation);
            // The end offset is measured from the far edge: end 20 puts the guideline at 0.8.
            set.setGuidelinePercent(guideLine, 1f - end / 100f);
            if (orientation == ConstraintSet.VERTICAL) {
                set.connect(viewId, ConstraintSet.RIGHT, guideLine, ConstraintSet.RIGHT);
            } else {
                set.connect(viewId, ConstraintSet.BOTTOM, guideLine, ConstraintSet.TOP);
            }
        }
        // Example: left 10 and right 20 stretch the width between 10% and 80%; with left 60 and
        // right 50 the guidelines cross, so the view keeps its wrap size.
        boolean match = start >= 0 && end >= 0 && start + end < 100;
        int size = match ? ConstraintSet.MATCH_CONSTRAINT : ConstraintSet.WRAP_CONTENT;
        if (orientation == ConstraintSet.VERTICAL) {
            set.constrainWidth(viewId, size);
        } else {
            set.constrainHeight(viewId, size);
        }
    }
}
