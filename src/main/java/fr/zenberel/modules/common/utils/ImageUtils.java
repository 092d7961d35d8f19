package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;

public class ImageUtils {

    /**
     * Installs the Picasso instance that Picasso.get() returns, built on the application context.
     * Once an instance is installed, later calls keep it.
     */
    public static void initPicasso(@NonNull Context context) {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
        } catch (IllegalStateException e) {
            Logger.info("Picasso already initialized");
        }
    }

    /**
     * Draws the drawable resource (vector or bitmap) into a bitmap at its intrinsic size. Null
     * when the resource can't be loaded.
     */
    @Nullable
    public static Bitmap getBitmapFromVectorDrawable(@NonNull Context context, @DrawableRes int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        return drawable != null ? DrawableUtils.drawableToBitmap(drawable) : null;
    }
}
