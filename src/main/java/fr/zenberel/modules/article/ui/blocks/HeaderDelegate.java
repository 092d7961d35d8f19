/*
 * Fills an article's header with a title, a photo carousel that snaps one page at a time with a
 * page indicator, a lite-mode map, an optional star rating and a bar of up to four action buttons.
 * init must run first: it stores the fragment and article that the click listeners, loadPhotos and
 * the later onMapReady callback all read. Photos take priority over the map. init hides the map
 * container when any image URL exists, and onMapReady reveals it only while the carousel is not
 * visible. setButton tints each button icon with the theme's primary color.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.MapActivity_;
import fr.zenberel.modules.article.ui.adapter.ImageAdapter;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Way;
import fr.zenberel.modules.common.model.item.article.ArticlePicture;
import fr.zenberel.modules.common.model.item.article.ImageMapLink;
import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Interval;

public class HeaderDelegate implements OnMapReadyCallback {

    /**
     * Stored by init and read later by the click listeners and by setupMapLocation.
     */
    private Article article;

    private ArticleFragment fragment;

    private RecyclerView images;
    private Indicator indicator;
    /**
     * Null until onMapReady delivers the map; setupMapLocation does nothing while it is null.
     */
    private GoogleMap map;
    private View mapContainer;

    public void init(final ArticleFragment fragment, final ViewGroup header, final Article article) {
        this.fragment = fragment;
        this.article = article;

        TextView title = header.findViewById(R.id.title);
        if (StringUtils.hasLength(article.getName())) {
            title.setText(article.getName());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        View headerContainer = header.findViewById(R.id.header_container);
        images = header.findViewById(R.id.images);
        indicator = header.findViewById(R.id.indicator);
        // Makes each swipe settle on exactly one image, so the first visible position is the page
        // being shown.
        new PagerSnapHelper().attachToRecyclerView(images);
        mapContainer = header.findViewById(R.id.map_container);
        images.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Casts to LinearLayoutManager, so any other layout manager on this RecyclerView
                // would throw ClassCastException; the first visible item becomes the highlighted
                // dot.
                indicator.setPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        });

        // A header map needs coordinates or non-empty GeoJSON; an address alone adds no map here,
        // though it can still enable the map and navigate buttons below.
        boolean hasMap = article.hasPosition() || StringUtils.hasLength(article.getGeoJson());

        if(hasMap){
            SupportMapFragment mapFragment;
            // Lite mode shows a non-interactive map image, and the map toolbar is turned off.
            mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().liteMode(true).mapToolbarEnabled(false));

            try {
                // If the fragment manager refuses the commit with IllegalStateException, for
                // example after state has been saved, the map fragment is not added; getMapAsync
                // is still requested.
                fragment.getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
            } catch (IllegalStateException ignored) {
            }

            // onMapReady is called back later, after init has already decided whether the photos
            // hide the map.
            mapFragment.getMapAsync(this);
        }

        // The main image comes first, then pictures with non-empty URLs; imageURL "a" with
        // pictures "b" and "" gives ["a", "b"] and two dots.
        ArrayList<String> urls = new ArrayList<>();
        if(StringUtils.hasLength(article.getImageURL())) {
            urls.add(article.getImageURL());
        }
        List<ArticlePicture> pictures = article.getPictures();
        if(pictures!=null) {
            for (ArticlePicture picture : pictures) {
                if (StringUtils.hasLength(picture.getUrl())) {
                    urls.add(picture.getUrl());
                }
            }
        }
        // One dot per URL; with no URLs the indicator is hidden further down.
        indicator.setNumberOfIndicator(urls.size());
        indicator.setColor(Color.WHITE);

        Integer ranking = article.getRankingValue();
        // Only rankings 1 to 5 show the bar; null, 0, negatives or 6 and above leave the rating
        // bar as the layout defines it.
        if(ranking!=null && ranking>0 && ranking<6){
            RatingBar ratingBar = header.findViewById(R.id.rating_bar);
            if (ratingBar != null) {
                ratingBar.setRating(ranking);
                ratingBar.setVisibility(View.VISIBLE);
                Drawable drawable = ratingBar.getProgressDrawable();
                // Tints the progress drawable with the theme's primary color, which is the same
                // color used for the button icons.
                DrawableCompat.setTint(drawable, ResourceUtil.getColor(ratingBar.getContext(), R.attr.zenberel_color_primary));
            }
        }

        boolean hasPhoto = !CollectionUtils.isEmpty(urls);
        if (!hasPhoto) {
            images.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            images.setVisibility(View.VISIBLE);
            // With at least one photo the map container is hidden, and onMapReady will not show it
            // again because the carousel is visible.
            mapContainer.setVisibility(View.GONE);
            // Dots appear only for two or more images; a single URL shows the image with no
            // indicator.
            indicator.setVisibility(urls.size()>1 ? View.VISIBLE : View.GONE);
            loadPhotos(urls);
        }

        // The container is only made visible here, never hidden.
        if(headerContainer!=null && (hasMap || hasPhoto)) {
            headerContainer.setVisibility(View.VISIBLE);
        }

        Button favoriteButton = header.findViewById(R.id.favorite_button);
        Button mapButton = header.findViewById(R.id.map_button);
        Button navigateTo = header.findViewById(R.id.navigate_to_button);
        Button addToCalendar = header.findViewById(R.id.add_to_calendar);

        // Some layouts have no button bar
        if (favoriteButton == null || mapButton == null || navigateTo == null || addToCalendar == null)
            return;

        // Favorite
        if (FavoriteUserPreferenceManager.isSupported() && article.getId() > 0) {
            // Favorites need manager support and a positive article id. The initial icon shows
            // whether the article is already stored.
            setButton(
                    favoriteButton,
                    FavoriteUserPreferenceManager.contains(
                            favoriteButton.getContext(),
                            article) ? R.drawable.lp_common_circle_favorite_selected : R.drawable.lp_common_circle_favorite
            );

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int drawable;
                    // Membership is read again on every click, so the toggle follows the stored
                    // list rather than the icon chosen at init.
                    if (FavoriteUserPreferenceManager.contains(favoriteButton.getContext(), article)) {
                        FavoriteUserPreferenceManager.remove(favoriteButton.getContext(), article);
                        drawable = R.drawable.lp_common_circle_favorite;
                        Toast.makeText(v.getContext(), R.string.article_removed_from_favorites, Toast.LENGTH_SHORT).show();
                    } else {
                        FavoriteUserPreferenceManager.add(favoriteButton.getContext(), article);
                        drawable = R.drawable.lp_common_circle_favorite_selected;
                        Toast.makeText(v.getContext(), R.string.article_added_to_favorites, Toast.LENGTH_SHORT).show();
                    }

                    setButton(favoriteButton, drawable);
                }
            });
            favoriteButton.setVisibility(View.VISIBLE);
        } else {
            favoriteButton.setVisibility(View.GONE);
        }

        // Map
        if(StringUtils.hasLength(article.getGeoJson()) || article.hasPosition() || (article.getAddress()!=null && article.getAddress().isFilled())){
            setButton(
                    mapButton,
                    R.drawable.lp_article_map
            );
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty GeoJSON is sent as null.
                    String geoJson = StringUtils.hasLength(article.getGeoJson()) ? article.getGeoJson() : null;

                    // Coordinates take precedence over the address when both exist.
                    if(article.hasPosition()){
                        MapActivity_.intent(v.getContext()).latitude(article.getLatitude()).longitude(article.getLongitude()).geojson(geoJson).title(article.getName()).start();
                    } else {
                        MapActivity_.intent(v.getContext()).address(article.getAddress() == null ? null : article.getAddress().toFormattedString()).geojson(geoJson).title(article.getName()).start();
                    }
                }
            });
        } else {
            mapButton.setVisibility(View.GONE);
        }

        // Navigate To
        if(article.hasPosition() || (article.getAddress()!=null && article.getAddress().isFilled())) {
            setButton(
                    navigateTo,
                    R.drawable.lp_common_circle_navigate_to
            );
            navigateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article.hasPosition()) {
                        IntentUtils.launchMap(v.getContext(), article.getName(), article.getLatitude(), article.getLongitude());
                    } else {
                        // Reached only without a position, so the enclosing condition guarantees a
                        // non-null, filled address.
                        IntentUtils.launchMap(v.getContext(), article.getName(), article.getAddress().toFormattedString());
                    }
                }
            });
        } else {
            navigateTo.setVisibility(View.GONE);
        }

        // Image Map
        if (CollectionUtils.hasItems(article.getImageMap())) {
            // The first link whose Way the fragment can open replaces the map button's listener
            // and forces the button visible, even if the map branch hid it. Later links are not
            // examined because of the break.
            for (ImageMapLink imageMapLink : article.getImageMap()) {
                // The Way is built from the link's map and point ids and named after the article.
                Way way = new Way(imageMapLink.getMapId(), imageMapLink.getPointId());
                way.setName(article.getName());
                if (fragment.canRedirectDataModel(way)) {
                    setButton(
                            mapButton,
                            R.drawable.lp_article_map
                    );
                    mapButton.setVisibility(View.VISIBLE);
                    mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.redirectDataModel(way);
                        }
                    });
                    break;
                }
            }
        }

        // Add to calendar
        if(!ClientConfig.getInstance().kiosk) {
            // Kiosk mode never offers the calendar button. A null interval means there is no
            // one-day event, and the button is hidden.
            Interval interval = article.computeOneDayEventInterval(addToCalendar.getContext());

            if (interval != null) {
                setButton(addToCalendar, R.drawable.lp_article_add_calendar_circle);
                addToCalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The Joda interval's start and end are passed as epoch milliseconds, and
                        // the address is passed as null when it is missing.
                        IntentUtils.addToAgenda(addToCalendar.getContext(),
                                article.getName(),
                                article.getWebsite(),
                                article.getAddress() == null ? null : article.getAddress().toFormattedString(),
                                interval.getStart().getMillis(),
                                interval.getEnd().getMillis());
                    }
                });
            } else {
                addToCalendar.setVisibility(View.GONE);
            }
        }else {
            addToCalendar.setVisibility(View.GONE);
        }

        // The bar is revealed when at least one button ended up visible; it is never hidden here.
        if (favoriteButton.getVisibility() == View.VISIBLE
                || mapButton.getVisibility() == View.VISIBLE
                || navigateTo.getVisibility() == View.VISIBLE
                || addToCalendar.getVisibility() == View.VISIBLE) {
            View buttonBar = header.findViewById(R.id.button_bar);
            if (buttonBar != null) {
                buttonBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fills the carousel. A tap opens the full-screen pager with the whole URL list and sharing
     * enabled.
     */
    private void loadPhotos(final ArrayList<String> urls) {
        ImageAdapter imageAdapter = new ImageAdapter();
        imageAdapter.addAll(urls);
        images.setAdapter(imageAdapter);
        // indexOf returns the first match, so a duplicated URL opens the pager at its first
        // occurrence.
        imageAdapter.setOnClickListener((position, item) ->
                ImagesPagerActivity_.intent(fragment.getContext()).urls(urls).clickedPosition(urls.indexOf(item)).menuShareIsPresent(true).start());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapUtils.fakePosition(googleMap);
        map = googleMap;
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        // The camera and overlays are set before the container can become visible.
        setupMapLocation();
        if (images.getVisibility() != View.VISIBLE) {
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupMapLocation() {
        // Needs both the map and the article, plus coordinates or GeoJSON; otherwise the map keeps
        // its default camera with nothing drawn.
        if (map != null && article != null && (article.hasPosition() || StringUtils.hasLength(article.getGeoJson()))) {
            // GeoJSON takes precedence over coordinates. Its shapes are styled in the primary
            // color and the camera is fitted to their bounding box through MapUtils.zoomOn with
            // 10.
            if(StringUtils.hasLength(article.getGeoJson())){
                GeoJsonParser parser = new GeoJsonParser(article.getGeoJson());
                parser.styleWithColor(ResourceUtil.getColor(mapContainer.getContext(), R.attr.zenberel_color_primary));
                map.moveCamera(MapUtils.zoomOn(parser.getBoundingBox(), 10));
                parser.addToMap(map, null);
            }else{
                LatLng position = new LatLng(article.getLatitude(), article.getLongitude());
                // Centers on the point at zoom level 16 and marks it with a single marker in the
                // primary color.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                Context context = mapContainer.getContext();

                MarkerOptions options = new MarkerOptions()
                        .position(position)
                        .icon(MapUtils.getPrimaryColoredLocationIcon(context));

                map.addMarker(options);
            }
        }
    }

    /**
     * Loads the drawable, tints it with the theme's primary color and sets it as the icon above
     * the text, keeping its intrinsic size.
     */
    private void setButton(Button button, @DrawableRes int drawable) {
        final Drawable img =
                DrawableUtils.getTintedDrawable(
                        ResourcesCompat.getDrawable(
                                button.getResources(),
                                drawable,
                                null
                        ),
                        ResourceUtil.getColor(
                                button.getContext(),
                                R.attr.zenberel_color_primary
                        )
                );

        button.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
    }
}
