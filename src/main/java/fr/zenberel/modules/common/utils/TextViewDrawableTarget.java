package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.R;

/**
 * Picasso target that shows the loaded image as the left compound drawable of a TextView, tinted
 * with the colour when one is given. Picasso keeps targets only weakly, so the TextView holds this
 * target until the next one replaces it and cancels its load.
 */
public class TextViewDrawableTarget implements Target {

    @NonNull
    private final TextView textView;

    @Nullable
    @ColorInt
    private final Integer color;

    public TextViewDrawableTarget(@NonNull TextView textView, @Nullable @ColorInt Integer color) {
        this.textView = textView;
        this.color = color;
        Object previous = textView.getTag(R.id.lp_common_drawable_target);
        if (previous instanceof Target) {
            Picasso.get().cancelRequest((Target) previous);
        }
        textView.setTag(R.id.lp_common_drawable_target, this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setDrawable(new BitmapDrawable(textView.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        setDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setDrawable(placeHolderDrawable);
    }

    private void setDrawable(@Nullable Drawable drawable) {
        if (drawable != null && color != null) {
            drawable = DrawableUtils.getTintedDrawable(drawable, color);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
