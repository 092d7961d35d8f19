package fr.zenberel.modules.article.ui;

import android.location.Address;
import android.location.Geocoder;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * Full-screen map of an article: its GeoJSON shape and a marker at its position, or at its
 * geocoded address when it has no position. The title goes to the toolbar.
 */
@EActivity(resName = "lp_article_map_activity")
public class MapActivity extends AbstractActivity implements OnMapReadyCallback {

    private static final float MARKER_ZOOM = 16;

    private static final int BOUNDS_PADDING_DP = 32;

    @Extra
    double latitude;

    @Extra
    double longitude;

    @Extra
    String geojson;

    @Extra
    String title;

    @Extra
    String address;

    private GoogleMap map;

    @AfterViews
    void afterViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar).init(this, title);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapUtils.fakePosition(googleMap);
        map = googleMap;

        // 0,0 is read as "no position", as in ContactInfoAdapter.
        boolean hasPosition = latitude != 0 || longitude != 0;
        boolean hasGeoJson = StringUtils.hasLength(geojson);

        if (hasGeoJson) {
            GeoJsonParser parser = new GeoJsonParser(geojson);
            parser.styleWithColor(ResourceUtil.getColor(this, R.attr.zenberel_color_primary));
            parser.addToMap(map, null);
            LatLngBounds.Builder builder = MapUtils.include(new LatLngBounds.Builder(), parser.getBoundingBox());
            if (hasPosition) {
                builder.include(new LatLng(latitude, longitude));
            }
            final LatLngBounds bounds = builder.build();
            final int padding = (int) (BOUNDS_PADDING_DP * getResources().getDisplayMetrics().density);
            // Bounds can only be fitted once the map has a size.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.moveCamera(MapUtils.zoomOn(bounds, padding));
                }
            });
        }

        if (hasPosition) {
            showPosition(new LatLng(latitude, longitude), !hasGeoJson);
        } else if (StringUtils.hasLength(address)) {
            geocodeAddress(address, !hasGeoJson);
        }
    }

    @Background
    void geocodeAddress(String address, boolean moveCamera) {
        try {
            List<Address> results = new Geocoder(this).getFromLocationName(address, 1);
            if (results != null && !results.isEmpty()) {
                showPosition(new LatLng(results.get(0).getLatitude(), results.get(0).getLongitude()), moveCamera);
            }
        } catch (Exception e) {
            Logger.warn("Geocoding failed", e);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showPosition(LatLng position, boolean moveCamera) {
        if (isFinishing()) {
            return;
        }
        map.addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .icon(MapUtils.getPrimaryColoredLocationIcon(this)));
        if (moveCamera) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, MARKER_ZOOM));
        }
    }
}
