package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class DimensUtils {

    public static int dipToPx(@NonNull Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
