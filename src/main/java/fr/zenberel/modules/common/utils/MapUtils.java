/*
 * Google Maps helpers: null-tolerant additions to a LatLngBounds.Builder, tinted location marker
 * icons rendered from a vector drawable, camera updates, and a kiosk-only fixed location source.
 * The include overloads return the builder they receive so calls can be chained, and a null
 * builder comes back as null. Camera helpers use fixed bounds when no client location is
 * configured.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.location.Location;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;

import java.util.List;

public abstract class MapUtils {
    /**
     * Zoom used when only a single point is shown. The field is public and not final, so any
     * caller can change it for every later call.
     */
    public static float DEFAULT_ZOOM_LEVEL = 14F;

    /**
     * A null builder yields null, and a null point leaves the builder unchanged.
     */
    public static LatLngBounds.Builder include(LatLngBounds.Builder builder, LatLng latLng) {
        if (builder == null) {
            return null;
        } else if (latLng == null) {
            return builder;
        } else {
            return builder.include(latLng);
        }
    }

    public static LatLngBounds.Builder include(@Nullable LatLngBounds.Builder builder, @Nullable LatLngBounds latLngBounds) {
        if (builder == null) {
            return null;
        } else if (latLngBounds == null) {
            return builder;
        } else {
            // Including both corners of the other bounds is enough to cover all of it.
            builder.include(latLngBounds.northeast);
            builder.include(latLngBounds.southwest);
            return builder;
        }
    }

    public static LatLngBounds.Builder include(LatLngBounds.Builder builder, List<LatLng> points) {
        if (builder == null) {
            return null;
        } else {
            // A null list leaves the builder as it is.
            if (points != null) {
                for (LatLng ll : points) {
                    builder.include(ll);
                }
            }

            return builder;
        }
    }

    /**
     * @param dim Dimension en pixel
     */
    @Nullable
    public static BitmapDescriptor getPrimaryColoredLocationIcon(@NonNull Context context, int dim) {
        // Uses the theme color resolved from the zenberel_color_primary attribute.
        return getColoredLocationIcon( context, dim, ResourceUtil.getColor(context,R.attr.zenberel_color_primary));
    }

    @Nullable
    public static BitmapDescriptor getPrimaryColoredLocationIcon(@NonNull Context context) {
        // The size comes from the lp_common_map_marker_size dimension.
        return getPrimaryColoredLocationIcon( context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
    }

    @Nullable
    public static BitmapDescriptor getColoredLocationIcon(@NonNull Context context, @ColorInt int color) {
        return getColoredLocationIcon( context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size), color);
    }


    /**
     * @param dim     Dimension en pixel
     * @param color   Color ARGB
     */
    @Nullable
    public static BitmapDescriptor getColoredLocationIcon(@NonNull Context context, int dim, @ColorInt int color) {
        // Returns null if the vector drawable cannot be turned into a bitmap.
        Bitmap bmSrc = ImageUtils.getBitmapFromVectorDrawable(context, R.drawable.lp_common_location_pointer);
        if (bmSrc != null) {
            Paint paint = new Paint();
            // SRC_IN keeps the source's alpha and replaces every painted pixel with the given
            // color, so the pointer shape is drawn in one flat color.
            ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
            Rect srcRect = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
            // The source is scaled into a square of dim by dim pixels, so a non-square drawable
            // gets stretched.
            Rect dstRect = new Rect(0, 0, dim, dim);
            Bitmap bmRes = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmRes);
            canvas.drawBitmap(bmSrc, srcRect, dstRect, paint);
            try {
                // Any failure while creating the descriptor yields null.
                return BitmapDescriptorFactory.fromBitmap(bmRes);
            } catch (Exception exc) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static CameraUpdate getZoomOnFrance() {
        LatLng bottomLeft = new LatLng(41.366379, -4.790556);
        LatLng topRight = new LatLng(51.091099, 9.543055);
        LatLngBounds bounds = new LatLngBounds(bottomLeft,topRight);
        // Zero padding. newLatLngBounds with padding can only be applied once the map has been
        // laid out.
        return CameraUpdateFactory.newLatLngBounds(bounds, 0);
    }

    public static CameraUpdate getZoomOnClient() {

        // If no location is configured, this falls back to the fixed bounds of getZoomOnFrance.
        LatLng center = Config.getInstance().getLocation();
        if (center != null) {
            return CameraUpdateFactory.newLatLngZoom(center, DEFAULT_ZOOM_LEVEL);
        } else {
            return getZoomOnFrance();
        }
    }

    public static CameraUpdate zoomOn(@NonNull LatLngBounds bounds, int padding) {
        // Bounds built from one point have equal corners, and fitting them would zoom to the
        // maximum. A fixed zoom around that point is used instead.
        if (bounds.northeast.equals(bounds.southwest)) {
            return CameraUpdateFactory.newLatLngZoom(bounds.northeast, DEFAULT_ZOOM_LEVEL);
        } else {
            return CameraUpdateFactory.newLatLngBounds(bounds, padding);
        }
    }

    public static void fakePosition(@NonNull GoogleMap mMap) {
        // Applies only in kiosk mode, and only when the kiosk configuration has a mock location.
        // The map's location source then reports that fixed position once on activation and never
        // updates it.
        if (ClientConfig.getInstance().kiosk) {
            Location location = KioskConfigurationManager.getInstance().getConfiguration().getMockLocation("Fake Location");
            if (location != null)
                mMap.setLocationSource(new LocationSource() {
                    @Override
                    public void activate(OnLocationChangedListener onLocationChangedListener) {
                        onLocationChangedListener.onLocationChanged(location);
                    }

                    @Override
                    public void deactivate() {
                    }
                });
        }
    }
}
