/*
 * Shows the items of the current category and of all its subcategories on a Google map, as markers
 * or GeoJSON shapes, with a popup for the tapped item. Data arrives through the ViewInterface
 * setters; setItems and map readiness each call showMarkers. showMarkers draws only once the map,
 * the items and a category all exist, clearing and redrawing everything each time. It then starts
 * a background pass that builds per-category icons and swaps them into the live markers on the UI
 * thread. Selection is a single item id: a marker tap sets it, a popup hide clears it, and each
 * change redraws.
 */
package fr.zenberel.modules.dynamic.ui;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

@EFragment
public class DynamicMapFragment extends MapFragment implements GoogleMap.OnMarkerClickListener, ItemPopupDelegate.OnVisibilityChange, ViewInterface, GoogleMap.OnPolygonClickListener, GoogleMap.OnPolylineClickListener {
    //'view'
    @ViewById
    View itemBlock;
    //'data'
    @Nullable
    private List<Item> items;
    @Nullable
    private Configuration configuration;
    /**
     * Item id of the highlighted marker; 0 means nothing is selected and is restored in onHide.
     */
    private long selectedMarkerId = 0;
    //'objects'
    private BitmapDescriptor normalDefaultIcon;
    private BitmapDescriptor selectedDefaultIcon;
    /**
     * Icon caches keyed by category id. Both this map and selectedCategoriesIcon are read and
     * written only while holding the lock on normalCategoriesIcon, because the UI thread and the
     * background loader both touch them.
     */
    private final LongSparseArray<BitmapDescriptor> normalCategoriesIcon = new LongSparseArray<>();
    private final LongSparseArray<BitmapDescriptor> selectedCategoriesIcon = new LongSparseArray<>();
    /**
     * Markers drawn for each category id, rebuilt on every showMarkers, so that refreshMarkerIcon
     * can restyle them once icons load.
     */
    private final LongSparseArray<ArrayList<Marker>> markers = new LongSparseArray<>();
    @Nullable
    private Category currentCategory;
    /**
     * onShow and onHide forward to this without a null check, so it needs to be set before the
     * popup can show or hide.
     */
    private ItemPopupDelegate.OnVisibilityChange popupCallback;
    //'utilities'
    private ItemPopupDelegate itemBlockDelegate;
    /**
     * Set once the first time the map is ready; it gates drawing and camera moves and keeps the
     * initial zoom to a single run.
     */
    private boolean mapReady;
    /**
     * Scale of the selected icon, so a 48 px base size gives (int)(48*2) = 96 px.
     */
    private static final float SELECTED_ICON_ZOOM = 2f;

    @AfterViews
    public void afterViews() {
        // A retained instance keeps its fields when its activity is recreated, so mapReady stays
        // true and the initial zoom is not repeated.
        setRetainInstance(true);
        normalDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(),getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
        selectedDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size)*SELECTED_ICON_ZOOM));
        // The popup is bound to the itemBlock view and reports visibility changes back to this
        // fragment through onShow and onHide.
        itemBlockDelegate = new ItemPopupDelegate(this, itemBlock, this);
    }

    @Override
    protected String getDefaultTitle() {return null;}

    @Override
    protected void setTitle() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_dynamic_map, container, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lp_dynamic_map_menu, menu);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem zonesAction = menu.findItem(R.id.zone);
        // The zone action appears only with a category selected and at least two zones. With one
        // zone it stays hidden, and a null zones label gives an empty title.
        if (currentCategory != null && configuration != null && configuration.getZones() != null && configuration.getZones().size() > 1) {
            zonesAction.setTitle(configuration.getZonesLabel() != null ? configuration.getZonesLabel() : "");
            zonesAction.setVisible(true);
        } else {
            zonesAction.setVisible(false);
        }
    }

//--MAP
    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        map.setOnMarkerClickListener(this);
        map.setOnPolygonClickListener(this);
        map.setOnPolylineClickListener(this);
        MapsInitializer.initialize(getActivity());
        // The initial zoom runs only on the first ready callback, while markers are redrawn on
        // every one.
        if (!mapReady) {
            mapReady = true;
            makeInitialZoom();
        }
        showMarkers();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void makeInitialZoom() {
        // The default zone is the one whose id matches getDefaultZoneId, falling back to the first
        // zone. If the last known location lies inside that zone's bounding box, the camera
        // centres on the user at the default zoom; otherwise it fits the zone.
        if (configuration != null && CollectionUtils.hasItems(configuration.getZones())) {
            Zone zone = configuration.getZones().get(0);
            for (final Zone possibleZone : configuration.getZones()) {
                if (possibleZone.getId() == configuration.getDefaultZoneId()) {
                    zone = possibleZone;
                    break;
                }
            }
            final Location location = getLastKnownLocation();
            if (location != null && zone.getBoundingBox().contains(new LatLng(location.getLatitude(), location.getLongitude()))) {
                if (mapReady) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL));
                }
            } else {
                zoomOnZone(zone);
            }
        } else if (!centerOnUserLocation() && items != null) {
            // The first located item makes single-point bounds, and each later one extends them.
            // If no item has GPS coordinates, the camera stays put.
            LatLngBounds latLngBounds = null;
            for (final Item item : items) {
                if (item.hasGpsCoordinates()) {
                    final LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
                    if (latLngBounds == null) {
                        latLngBounds = new LatLngBounds(latLng, latLng);
                    } else {
                        latLngBounds = latLngBounds.including(latLng);
                    }
                }
            }
            if (latLngBounds != null) {
                // Padding 0 fits the bounds edge to edge.
                animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
            }
        }
    }

    protected void zoomOnZone(@NonNull Zone zone) {
        if (mapReady) {
            animateCamera(CameraUpdateFactory.newLatLngBounds(zone.getBoundingBox(), 0));
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showMarkers() {
        // Nothing is drawn until the map, the items and the current category exist. onMapReady and
        // setItems each call this again.
        if (!mapReady || items == null || currentCategory == null) {
            return;
        }
        // Both the per-category lists and the map are cleared so that markers and shapes from the
        // previous category or selection do not pile up.
        this.markers.clear();
        map.clear();
        recursiveShowMarkers(currentCategory);
        // Markers are first drawn with cached or default icons; the background pass then swaps in
        // category icons it had not built before.
        recursiveLoadMarkersImage(currentCategory);
    }

    protected void recursiveShowMarkers(@NonNull Category category) {
        if (CollectionUtils.hasItems(category.getItems())) {
            final ArrayList<Marker> markers = new ArrayList<>();
            final BitmapDescriptor normalIcon;
            final BitmapDescriptor highlightIcon;
            // Read under the same lock the background loader writes under, so the normal and
            // selected icons come from one consistent state.
            synchronized (normalCategoriesIcon) {
                BitmapDescriptor icon = normalCategoriesIcon.get(category.getId());
                if (icon == null) {
                    icon = normalDefaultIcon;
                }
                normalIcon = icon;
                icon = selectedCategoriesIcon.get(category.getId());
                if (icon == null) {
                    icon = selectedDefaultIcon;
                }
                highlightIcon = icon;
            }
            int markerColor = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
            for (final Long itemId : category.getItems()) {
                // Ids missing from the item list, and items without data, are skipped silently.
                final Item item = DynamicFragment.getItem(items, itemId);
                if (item == null) continue;
                final BaseItem baseItem = item.getData();
                if (baseItem == null) continue;
                //	GeoJson marker
                if (StringUtils.hasLength(baseItem.getGeoJson())) {
                    GeoJsonParser parser = new GeoJsonParser(baseItem.getGeoJson());
                    parser.styleWithColor(markerColor);
                    parser.addToMap(map, item);
                    continue;
                }
                //	Simple marker
                if (baseItem.hasPosition()) {
                    final MarkerOptions marker = new MarkerOptions();
                    marker.position(new LatLng(baseItem.getLatitude(), baseItem.getLongitude()))
                            .visible(true)
                            .icon(item.getId() == selectedMarkerId ? highlightIcon : normalIcon);
                    final Marker addedMarker = map.addMarker(marker);
                    // The tag lets onMarkerClick and getItemId get back to the item.
                    addedMarker.setTag(item);
                    markers.add(addedMarker);
                }
            }
            // Stored even when every item was skipped, so refreshMarkerIcon finds an empty list
            // rather than null.
            this.markers.put(category.getId(), markers);
        }
        // Subcategories are drawn even when this category has no items of its own.
        if (category.getCategories() != null) {
            for (final Category subCategory : category.getCategories()) {
                recursiveShowMarkers(subCategory);
            }
        }
    }

    @Background
    protected void recursiveLoadMarkersImage(@NonNull Category category) {
        try {
            if (CollectionUtils.hasItems(category.getItems())) {
                //Icons
                BitmapDescriptor icon;
                BitmapDescriptor highlightIcon;
                synchronized (normalCategoriesIcon) {
                    icon = normalCategoriesIcon.get(category.getId());
                    highlightIcon = selectedCategoriesIcon.get(category.getId());
                }
                // Icons are built only when the cache lacks one of the pair; cached pairs were
                // already applied in recursiveShowMarkers.
                if (icon == null || highlightIcon == null) {
                    if (StringUtils.hasLength(category.getListIconURL())) {
                        try {
                            // Picasso's get() loads synchronously, which is why this runs off the
                            // UI thread. The icon is tinted with the category colour.
                            final Bitmap bitmap = Picasso.get().load(category.getListIconURL()).transform(PicassoUtil.tintTransformation(category.getListIconColor())).get();
                            if (bitmap != null) {
                                final int size = getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size);
                                // Both variants are square, for example 48 px for normal and 96 px
                                // when selected.
                                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                                icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
                                final Bitmap highlightedBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (size*SELECTED_ICON_ZOOM), (int) (size*SELECTED_ICON_ZOOM), true);
                                highlightIcon = BitmapDescriptorFactory.fromBitmap(highlightedBitmap);
                                synchronized (normalCategoriesIcon) {
                                    normalCategoriesIcon.put(category.getId(), icon);
                                    selectedCategoriesIcon.put(category.getId(), highlightIcon);
                                }
                            }
                        } catch (Exception e) {
                            // On failure both icons stay null, so nothing is refreshed and nothing
                            // is cached. Markers keep the default icon, and the next showMarkers
                            // tries again.
                            Logger.warn("", e);
                        }
                    } else {
                        // Without an icon URL, a pin is drawn in the category colour at both
                        // sizes.
                        icon = MapUtils.getColoredLocationIcon(getContext(), getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size), category.getListIconColor());
                        highlightIcon = MapUtils.getColoredLocationIcon(getContext(), (int) (getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size)*SELECTED_ICON_ZOOM), category.getListIconColor());
                        synchronized (normalCategoriesIcon) {
                            normalCategoriesIcon.put(category.getId(), icon);
                            selectedCategoriesIcon.put(category.getId(), highlightIcon);
                        }
                    }
                    if (icon != null && highlightIcon != null) {
                        refreshMarkerIcon(highlightIcon, icon, category.getId());
                    }
                }
            }
            if (category.getCategories() != null) {
                for (final Category subCategory : category.getCategories()) {
                    recursiveLoadMarkersImage(subCategory);
                }
            }
        } catch (Throwable t) {
            Logger.warn("", t);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void refreshMarkerIcon(final BitmapDescriptor highlightedIcon, final BitmapDescriptor icon, final long categoryId) {
        // Looks up the list by category id at call time, so markers from the latest redraw are
        // used; there is nothing to do when the category was not drawn.
        final ArrayList<Marker> markers = this.markers.get(categoryId);
        if (markers != null) {
            for (final Marker marker : markers) {
                // The selected item keeps the enlarged variant after the swap.
                marker.setIcon(selectedMarkerId == getItemId(marker) ? highlightedIcon : icon);
            }
        }
    }

    private static long getItemId(@NonNull final Marker marker) {
        // Untagged markers map to 0.
        return marker.getTag() != null ? ((Item) marker.getTag()).getId() : 0;
    }

    public void setPopupCallback(final ItemPopupDelegate.OnVisibilityChange popupCallback) {
        this.popupCallback = popupCallback;
    }

//--ViewInterface
    @Override
    public void setConfiguration(@Nullable final Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setCurrentCategory(@Nullable final Category category) {
        this.currentCategory = category;
    }

    @Override
    public void setItems(final List<Item> items, @Nullable final Interval dateInterval) {
        // The popup is hidden because the shown item may not be in the new list. setConfiguration
        // and setCurrentCategory do not redraw, so they need to be called before this for a redraw
        // to use them.
        this.items = items;
        if (itemBlockDelegate != null) {
            itemBlockDelegate.hide();
        }
        showMarkers();
    }

    @Override
    public void setCallback(final OnItemSelected onItemSelected) {}

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tapped item becomes the selection, its popup opens, and the full redraw moves the
        // highlight. Returning false lets Google Maps also run its default marker behaviour.
        selectedMarkerId = getItemId(marker);
        final Item item = ((Item) marker.getTag());
        if (item != null && configuration != null) {
            itemBlockDelegate.displayItem(configuration, item);
        }
        showMarkers();
        return false;
    }

    @Override
    public void onShow() {
        popupCallback.onShow();
    }

    @Override
    public void onHide() {
        // Clearing the selection and redrawing returns the marker to its normal icon before the
        // owner is told.
        selectedMarkerId = 0;
        showMarkers();
        popupCallback.onHide();
    }

    @Override
    public void onPolygonClick(final Polygon polygon) {
        // A tapped shape opens the popup but does not change selectedMarkerId, so no marker is
        // highlighted.
        final Item item = ((Item) polygon.getTag());
        if (item != null && configuration != null) {
            itemBlockDelegate.displayItem(configuration, item);
        }
    }

    @Override
    public void onPolylineClick(final Polyline polyline) {
        final Item item = ((Item) polyline.getTag());
        if (item != null && configuration != null) {
            itemBlockDelegate.displayItem(configuration, item);
        }
    }
}
