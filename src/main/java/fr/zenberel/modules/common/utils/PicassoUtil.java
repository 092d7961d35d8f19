/*
 * Factories for Picasso transformations that round, round-rect or tint images through BitmapUtils.
 * Each key() includes every parameter, so Picasso caches results with different settings
 * separately. The tint transformation recycles the source after creating the tinted copy.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;

import com.squareup.picasso.Transformation;

public class PicassoUtil {
	
	public static Transformation roundTransformation( final int borderWidth, final int borderColor ) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				return BitmapUtils.round(source, borderWidth, borderColor);
			}
	
			@Override
			public String key() {
				// Example: width 2 and color -1 give roundTransformation2--1.
				return "roundTransformation"+borderWidth+"-"+borderColor;
			}
		};
	}
	
	public static Transformation tintTransformation(final @ColorInt int color) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap tinted = BitmapUtils.applyColor(source, color);
				BitmapUtils.recycleQuietly(source);
				return tinted;
			}
			
			@Override
			public String key() {
				// Example: color 0xFFFF0000 gives t-65536, because the int is printed in signed
				// decimal.
				return "t"+color;
			}
		};
	}

	public static Transformation roundRectTransformation( final int borderWidth, final int borderColor, final int radius ) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				return BitmapUtils.roundRect(source, borderWidth, borderColor, radius);
			}

			@Override
			public String key() {
				return "roundRectTransformation"+borderWidth+"-"+borderColor+"-"+radius;
			}
		};
	}
	
}
