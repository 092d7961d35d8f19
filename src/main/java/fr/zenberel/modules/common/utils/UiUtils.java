/*
 * Static view helpers that build a two-color background selector, tint a TextView's compound
 * drawables, show or hide the soft keyboard, add RecyclerView dividers and set text together with
 * visibility. Each method keeps no state and acts directly on the view passed in. The keyboard
 * helpers log and swallow any exception instead of throwing it.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;

public class UiUtils {

    /**
     * Chooses whether the pressed color is made by brightening or by darkening the base color.
     */
    public enum SelectorPressedType{
        BRIGHTER,
        DARKER,
    }

    public UiUtils(){

    }

    /**
     * Uses a darkened pressed color by default.
     */
    public static void createSelector(@NonNull View view, @ColorInt int selectedOrFocusedColor) {
        createSelector(view, selectedOrFocusedColor, SelectorPressedType.DARKER);
    }

    /**
     * The base color is shown at rest. The pressed color comes from ColorUtils, with a brighten
     * factor of 0.40 or a darken factor of 0.20.
     */
    public static void createSelector(@NonNull View view, @ColorInt int selectedOrFocusedColor, SelectorPressedType pressedColorType) {
        final ColorDrawable shapeDrawableNormal = new ColorDrawable(selectedOrFocusedColor);
        final ColorDrawable shapeDrawablePressed;
        if(pressedColorType == SelectorPressedType.BRIGHTER) {
            shapeDrawablePressed = new ColorDrawable(ColorUtils.colorBrighter(selectedOrFocusedColor, 0.40f));
        }
        else {
            shapeDrawablePressed = new ColorDrawable(ColorUtils.colorDarker(selectedOrFocusedColor, 0.20f));
        }

        final StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches. A view that is not
        // focused, not selected and not pressed therefore always gets the base color here, and the
        // order of the entries below decides every other case.
        sld.addState(new int[]{-android.R.attr.state_focused,-android.R.attr.state_selected,-android.R.attr.state_pressed}, shapeDrawableNormal);
        // Matches only when focused, selected and pressed all hold at once.
        sld.addState(new int[]{android.R.attr.state_focused,android.R.attr.state_selected,android.R.attr.state_pressed}, shapeDrawablePressed);
        // These two entries are reached when at least one of focused, selected or pressed is set.
        // An active or enabled view then shows the pressed color.
        sld.addState(new int[]{android.R.attr.state_active}, shapeDrawablePressed);
        sld.addState(new int[]{android.R.attr.state_enabled}, shapeDrawablePressed);
        // The empty state set matches any state, so it is the fallback when no earlier entry
        // matched.
        sld.addState(new int[]{}, shapeDrawableNormal);
        view.setBackground(sld);
    }

    /**
     * A null view is ignored.
     */
    public static void applyTintOnDrawables(TextView textView, @ColorInt int color) {
        if (textView == null) {
            return;
        }
        // getCompoundDrawables returns four slots (left, top, right, bottom), and each slot, empty
        // or not, goes through DrawableUtils.getTintedDrawable.
        Drawable[] drawables = textView.getCompoundDrawables();
        int len = drawables.length;
        for (int i = 0; i < len; i++) {
            drawables[i] = DrawableUtils.getTintedDrawable(drawables[i], color);
        }
        // The drawables are set again with their intrinsic bounds, so each tinted drawable gets
        // its own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void showKeyboard(@Nullable View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_FORCED keeps the keyboard open until it is closed explicitly, for
                    // example through hideKeyboard.
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            } catch (Exception e) {
                Logger.warn("", e);
            }
        }
    }

    public static void hideKeyboard(@Nullable View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hiding goes through the view's window token rather than the view itself, and
                    // flags 0 asks for no special behavior.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Logger.warn("", e);
            }
        }
    }

    public static void addGrayDivider(@NonNull RecyclerView recyclerView) {
        // Adds vertical dividers drawn with this module's own divider drawable.
        addDivider(recyclerView, R.drawable.lp_common_item_divider, DividerItemDecoration.VERTICAL);
    }


    public static void addDivider(@NonNull RecyclerView recyclerView, @DrawableRes int drawableRes, int orientation) {
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), orientation);
        // If the drawable resource cannot be loaded, the decoration keeps DividerItemDecoration's
        // default divider.
        final Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), drawableRes);
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Sets the text and makes the textview visible, or, if spannedString == null or
     * spannedString.length() == 0, clears the text and hides the textview.
     *
     * @param textView the view to update
     * @param spannedString the text to show
     */
    public static void setTextOrGone(@NonNull TextView textView, @Nullable SpannableStringBuilder spannedString) {
        if(spannedString == null || spannedString.length() == 0) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setText(spannedString);
            textView.setVisibility(View.VISIBLE);
        }
    }

}
