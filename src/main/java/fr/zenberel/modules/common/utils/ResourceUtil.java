package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Resolves theme attributes of the given context.
 */
public class ResourceUtil {

    /**
     * The colour the theme sets for the attribute, either a colour value or a colour resource (a
     * colour state list gives its default colour). 0 when the theme does not set it.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /**
     * The drawable the theme sets for the attribute, or null.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true) || value.resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, value.resourceId);
    }
}
