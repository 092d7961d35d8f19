package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView showing its image fitted in the view, zoomable by pinch or double tap and movable when
 * zoomed. Zoom 1 is the fitted image (the minimum).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix imageMatrix;
    private float currentZoom = MIN_ZOOM;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastX, lastY;
    private int lastPointerCount;
    @Nullable
    private OnZoomListener onZoomListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentZoom > MIN_ZOOM) {
                    setZoom(MIN_ZOOM);
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        fitImage();
    }

    public void setOnZoomListener(@Nullable OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    /**
     * Zooms around the center of the view; the value is kept between the minimum and maximum zoom.
     */
    public void setZoom(float zoom) {
        if (zoom <= MIN_ZOOM) {
            fitImage();
        } else {
            zoomBy(zoom / currentZoom, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to zoom 1: the whole image centered in the view.
     */
    private void fitImage() {
        // Called by the ImageView constructor before init.
        if (imageMatrix == null) {
            return;
        }
        final Drawable drawable = getDrawable();
        final boolean zoomChanged = currentZoom != MIN_ZOOM;
        currentZoom = MIN_ZOOM;
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            final float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(imageMatrix);
        if (zoomChanged) {
            notifyZoomChange();
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        final float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        if (zoom == currentZoom) {
            return;
        }
        final float appliedFactor = zoom / currentZoom;
        currentZoom = zoom;
        imageMatrix.postScale(appliedFactor, appliedFactor, focusX, focusY);
        keepImageInView();
        setImageMatrix(imageMatrix);
        notifyZoomChange();
    }

    private void moveBy(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        keepImageInView();
        setImageMatrix(imageMatrix);
    }

    @Nullable
    private RectF getImageRect() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        final RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /**
     * An image smaller than the view is centered; a larger one leaves no empty border.
     */
    private void keepImageInView() {
        final RectF rect = getImageRect();
        if (rect != null) {
            imageMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
    }

    private static float correction(float start, float end, float viewSize) {
        final float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Lets a parent ViewPager turn the page only once the zoomed image reached its edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        final RectF rect = getImageRect();
        if (rect == null || currentZoom <= MIN_ZOOM) {
            return false;
        }
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // The focus point of all pointers is followed, so lifting a finger does not jump.
        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == lastPointerCount && !scaleDetector.isInProgress() && currentZoom > MIN_ZOOM) {
                    moveBy(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer still counts in this event; the next move starts afresh.
                lastPointerCount = 0;
                return true;
        }
        lastX = x;
        lastY = y;
        lastPointerCount = pointerCount;
        return true;
    }

    private void notifyZoomChange() {
        if (onZoomListener != null) {
            onZoomListener.notifyZoomChange();
        }
    }

    public interface OnZoomListener {
        void notifyZoomChange();
    }
}
