package fr.zenberel.modules.common.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.article.Params;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Map of the items of a category: a marker per located item, or its geoJson shape. A tap shows
 * the item in itemBlock, whose select button reports it to the callback.
 */
@EFragment
public class ItemMapFragment extends MapFragment implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnPolygonClickListener, GoogleMap.OnPolylineClickListener, ItemBlockDelegate.OnClose {

    @ViewById
    protected View itemBlock;

    private ItemListAdapter.ItemListAdapterListener callback;
    private ItemBlockDelegate itemBlockDelegate;
    @Nullable
    private List<DynamicItem> data;
    /**
     * The camera is fitted to the items once, on the first data shown.
     */
    private boolean zoomDone;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_common_item_map_fragment, container, false);
    }

    @AfterViews
    protected void afterViews() {
        itemBlockDelegate = new ItemBlockDelegate(new ItemListAdapter.ItemListAdapterListener() {
            @Override
            public void onItemSelected(DynamicItem item) {
                if (callback != null) {
                    callback.onItemSelected(item);
                }
            }
        }, itemBlock, this);
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    protected void setTitle() {
    }

    public void setCallback(ItemListAdapter.ItemListAdapterListener callback) {
        this.callback = callback;
    }

    public void setData(List<DynamicItem> data) {
        this.data = data;
        if (itemBlock != null && itemBlock.getVisibility() == View.VISIBLE) {
            itemBlockDelegate.hide();
        }
        showItems();
    }

    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnPolygonClickListener(this);
        googleMap.setOnPolylineClickListener(this);
        showItems();
    }

    private void showItems() {
        if (map == null || data == null) {
            return;
        }
        map.clear();
        final int markerSize = getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size);
        final BitmapDescriptor icon = MapUtils.getPrimaryColoredLocationIcon(getContext(), markerSize);
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean located = false;
        for (DynamicItem item : data) {
            final Params params = item.getParams();
            if (params != null && params.getGeoJson() != null) {
                GeoJsonParser parser = new GeoJsonParser(params.getGeoJson());
                parser.styleWithColor(params.getGeoJsonColor() != 0 ? params.getGeoJsonColor() : ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary));
                parser.addToMap(map, item);
                try {
                    MapUtils.include(bounds, parser.getBoundingBox());
                    located = true;
                } catch (IllegalStateException e) {
                    // no coordinate in this geoJson
                }
            } else if (item.getLatitude() != 0 || item.getLongitude() != 0) {
                final LatLng position = new LatLng(item.getLatitude(), item.getLongitude());
                final Marker marker = map.addMarker(new MarkerOptions().position(position).icon(icon));
                marker.setTag(item);
                bounds.include(position);
                located = true;
            }
        }
        if (!zoomDone && located) {
            zoomDone = true;
            animateCamera(MapUtils.zoomOn(bounds.build(), markerSize));
        }
    }

    private void displayItem(@Nullable Object tag) {
        if (tag instanceof DynamicItem) {
            itemBlockDelegate.displayItem((DynamicItem) tag);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        displayItem(marker.getTag());
        return false;
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        displayItem(polygon.getTag());
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        displayItem(polyline.getTag());
    }

    @Override
    public void onClose() {
    }
}
