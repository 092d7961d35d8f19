/*
 * Shows a horizontal, centred row of page dots and checks the dot at the selected index.
 * setNumberOfIndicator rebuilds the children, setPosition moves the check, and setColor tints the
 * dots present at that moment. The selected index survives rebuilds, so new dots come up with the
 * stored index already checked.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DimensUtils;

/**
 * This class groups the indicators
 */
public class Indicator
        extends LinearLayout {

    private Context context;
    /**
     * Index of the checked dot. It is kept across rebuilds, and a value at or past the child count
     * leaves every dot unchecked.
     */
    private int selected = 0;

    public Indicator(final Context context) {
        super(context);
        this.init(context);
    }

    public Indicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Init Indicator with params
     * @param context context
     */
    private void init(final Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Set indicator views
     * @param number number of dot item
     */
    public void setNumberOfIndicator(final int number) {
        // Clearing first makes repeated calls replace the dots instead of appending more. A number
        // of 0 or less leaves the row empty.
        this.removeAllViews();

        // A single 6dp square LayoutParams object is shared by all dots.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( DimensUtils.dipToPx(context, 6),
                                                                                DimensUtils.dipToPx(context, 6));

        Drawable div = ContextCompat.getDrawable(getContext(), R.drawable.indicator_divider);
        setDividerDrawable(div);
        // Spacing comes only from the divider drawable, which is placed between dots and not at
        // either end.
        setShowDividers(Indicator.SHOW_DIVIDER_MIDDLE);

        for (int indicatorIndex = 0; indicatorIndex < number; indicatorIndex++) {
            final IndicatorItem indicatorItem = IndicatorItem_.build(this.context);
            // With selected 2 and number 4, only the third dot starts checked.
            indicatorItem.setChecked(indicatorIndex == selected);
            indicatorItem.setLayoutParams(params);
            addView(indicatorItem);
        }
    }

    /**
     * Select the indicator at the given position
     * @param position index of the indicator to check
     */
    public void setPosition(final int position) {
        // An unchanged position is skipped. Every child is cast to IndicatorItem, so any other
        // child type fails here.
        if(position != selected){
            selected = position;
            for (int indicatorIndex = 0; indicatorIndex < getChildCount(); indicatorIndex++) {
                ((IndicatorItem) getChildAt(indicatorIndex)).setChecked(position == indicatorIndex);
            }
        }
    }

    /**
     * Set the color
     * @param color color to display
     */
    public void setColor(final @ColorInt int color) {
        // The color is not stored, so only dots already present get it, and dots from a later
        // setNumberOfIndicator call do not.
        for (int indicatorIndex = 0; indicatorIndex < getChildCount(); indicatorIndex++) {
            ((IndicatorItem) getChildAt(indicatorIndex)).setColor(color);
        }
    }
}
