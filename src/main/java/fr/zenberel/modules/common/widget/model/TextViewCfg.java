/*
 * Describes a text element: createView builds a plain TextView, and configure sets the line limit,
 * size, color, weight, caps, gravity and text after ViewCfg has placed the view. Sizes are
 * percentages of screen width converted with convertSize, and null gravities fall back to
 * centered.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.utils.ColorUtils;

public class TextViewCfg extends ViewCfg {

    private LocalizedString text;
    private boolean bold;
    private boolean uppercase;
    /**
     * Percentage of screen width; 3.5 on a 1080-pixel-wide portrait screen gives 37.8 pixels.
     */
    private float textSize = 3.5f;
    /**
     * Left at 0, which equals Color.TRANSPARENT, when no color is set, and configure then keeps
     * the TextView's own color; setTextColor passes Color.BLACK as the default argument to
     * parseRGBAColor.
     */
    private @ColorInt int textColor;
    private @NonNull HorizontalGravity hGravity = HorizontalGravity.CENTER;
    private @NonNull VerticalGravity vGravity = VerticalGravity.CENTER;
    /**
     * 0 or less means no line limit.
     */
    private int maxLines;

    @Nullable
    public LocalizedString getText() {
        return text;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = ColorUtils.parseRGBAColor(textColor, Color.BLACK);
    }

    public float getTextSize() {
        return textSize;
    }

    @NonNull
    public HorizontalGravity gethGravity() {
        return hGravity;
    }

    public void sethGravity(@Nullable HorizontalGravity hGravity) {
        this.hGravity = hGravity != null ? hGravity : HorizontalGravity.CENTER;
    }

    public VerticalGravity getvGravity() {
        return vGravity;
    }

    public void setvGravity(@Nullable VerticalGravity vGravity) {
        this.vGravity = vGravity != null ? vGravity : VerticalGravity.CENTER;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return new TextView(context);
    }

    @Override
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        super.configure(parent, view);
        // The cast assumes the view came from this class's createView; any other view type throws
        // ClassCastException here.
        TextView textView = (TextView) view;
        textView.setMaxLines(maxLines <= 0 ? Integer.MAX_VALUE : maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (textSize > 0) {
            // The pixel unit is used because convertSize already returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(textView.getContext(), textSize));
        }
        if (textColor != Color.TRANSPARENT) {
            textView.setTextColor(textColor);
        }
        // Passing the current typeface keeps its family and changes only the style.
        textView.setTypeface(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setAllCaps(uppercase);
        // Flags from both axes are OR-ed together, so vGravity TOP with hGravity RIGHT gives
        // Gravity.TOP | Gravity.RIGHT.
        int gravity = 0;
        switch (vGravity) {
            case TOP:
                gravity |= Gravity.TOP;
                break;
            case BOTTOM:
                gravity |= Gravity.BOTTOM;
                break;
            case CENTER:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
        }
        switch (hGravity) {
            case LEFT:
                gravity |= Gravity.LEFT;
                break;
            case RIGHT:
                gravity |= Gravity.RIGHT;
                break;
            case CENTER:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
        }
        textView.setGravity(gravity);
        // Without text, the view keeps whatever text it already had.
        if (text != null) {
            textView.setText(text.get());
        }
    }
}
