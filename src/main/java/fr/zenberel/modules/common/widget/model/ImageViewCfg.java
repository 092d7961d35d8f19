/*
 * Describes an image element of a layout: createView builds a RoundedImageView, and configure runs
 * the shared placement in ViewCfg first, then rounds the corners and applies an optional tint.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import fr.zenberel.modules.common.utils.ColorUtils;

public class ImageViewCfg extends ViewCfg {

    /**
     * Stays 0, which equals Color.TRANSPARENT, until setTintColor parses a value; configure treats
     * that value as no tint.
     */
    private int tintColor;

    @ColorInt
    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = ColorUtils.parseRGBAColor(tintColor, Color.TRANSPARENT);
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        return new RoundedImageView(context);
    }

    @Override
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        super.configure(parent, view);
        // Views of any other class only get the base configuration from ViewCfg.
        if (view instanceof RoundedImageView) {
            RoundedImageView imageView = (RoundedImageView) view;
            // The radius is a percentage of screen width, turned into pixels by convertSize.
            imageView.setCornerRadius(convertSize(view.getContext(), getCornerRadius()));
            if (tintColor != Color.TRANSPARENT) {
                imageView.setColorFilter(tintColor);
            }
        }
    }
}
