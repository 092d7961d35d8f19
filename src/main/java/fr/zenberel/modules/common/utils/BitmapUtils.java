package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapUtils {

    /**
     * The largest centred circle of the source, with a border of borderWidth pixels (none when 0).
     * The source is recycled, as Picasso transformations require.
     */
    @NonNull
    public static Bitmap round(@NonNull Bitmap source, int borderWidth, @ColorInt int borderColor) {
        int size = Math.min(source.getWidth(), source.getHeight());
        return clip(source, size, size, borderWidth, borderColor, size / 2f);
    }

    /**
     * The source with corners of the given radius in pixels, and a border of borderWidth pixels
     * (none when 0). The source is recycled, as Picasso transformations require.
     */
    @NonNull
    public static Bitmap roundRect(@NonNull Bitmap source, int borderWidth, @ColorInt int borderColor, int radius) {
        return clip(source, source.getWidth(), source.getHeight(), borderWidth, borderColor, radius);
    }

    /**
     * A new bitmap where every visible pixel of the source takes the colour, keeping its alpha.
     * The source is left as is.
     */
    @NonNull
    public static Bitmap applyColor(@NonNull Bitmap source, @ColorInt int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static void recycleQuietly(@Nullable Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @NonNull
    private static Bitmap clip(@NonNull Bitmap source, int width, int height, int borderWidth, @ColorInt int borderColor, float radius) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centres the source when it is cropped to a square.
        Matrix matrix = new Matrix();
        matrix.setTranslate((width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float half = borderWidth / 2f;
            RectF borderRect = new RectF(half, half, width - half, height - half);
            float borderRadius = Math.max(0, radius - half);
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, border);
        }

        recycleQuietly(source);
        return result;
    }
}
