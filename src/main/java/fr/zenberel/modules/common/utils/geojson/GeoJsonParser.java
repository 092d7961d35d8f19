/*
 * Parses GeoJSON text into a flat list of point, line and polygon objects, then draws them on a
 * GoogleMap. The constructor does all the parsing. parseGeoJson dispatches on the root type to
 * features, feature collections or bare geometries, and parseGeometry turns each geometry into one
 * or more objects through createGeometry. Every coordinate read also widens a shared bounding-box
 * builder. Parse errors are logged and swallowed, so bad input leaves only what was added before
 * the error. Three shared style objects act as defaults when drawing; styleWithColor changes them
 * and addToMap reads them, so styling must happen before addToMap is called.
 */
package fr.zenberel.modules.common.utils.geojson;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for translating GeoJSON text into Java representations of the GeoJSON
 * objects.
 *
 */
public class GeoJsonParser {

    ////////////////////////////
    // GeoJSON Type Constants //
    ////////////////////////////

    private static final String FEATURE = "Feature";
    /**
     * GeoJSON type names and member keys; every comparison with them is case-sensitive.
     */
    private static final String FEATURE_COLLECTION = "FeatureCollection";
    private static final String FEATURE_GEOMETRY = "geometry";
    private static final String FEATURE_COLLECTION_ARRAY = "features";

    private static final String GEOMETRY_TYPE = "type";
    private static final String GEOMETRY_COORDINATES_ARRAY = "coordinates";
    private static final String GEOMETRY_COLLECTION_ARRAY = "geometries";

    private static final String MULTIPOINT = "MultiPoint";
    private static final String MULTILINESTRING = "MultiLineString";
    private static final String MULTIPOLYGON = "MultiPolygon";
    private static final String POINT = "Point";
    private static final String LINESTRING = "LineString";
    private static final String POLYGON = "Polygon";
    private static final String GEOMETRY_COLLECTION = "GeometryCollection";

    private static final String PROPERTIES = "properties";

    ////////////
    // Fields //
    ////////////

    private final LatLngBounds.Builder mBoundingBoxBuilder;
    /**
     * Filled only during construction. Multi geometries are split, so one MultiPoint holding three
     * positions adds three GeoJsonPoint entries.
     */
    private final ArrayList<GeoJsonGeometry> mGeoJsonGeometries;

    /**
     * Default styles handed to each geometry when it is drawn. The getters return these same
     * objects, so changes made through them affect later addToMap calls.
     */
    private final MarkerOptions markerStyle;
    private final PolygonOptions polygonStyle;
    private final PolylineOptions polylineOptions;

    public GeoJsonParser(String geoJsonText) {

        mBoundingBoxBuilder = new LatLngBounds.Builder();
        markerStyle = new MarkerOptions();
        polygonStyle = new PolygonOptions();
        polylineOptions = new PolylineOptions();
        mGeoJsonGeometries = new ArrayList<>();

        try {
            // Throwable is caught, so malformed JSON or any runtime failure during parsing yields
            // a parser with no geometries or only some, instead of an exception.
            JSONObject jsonTree = new JSONObject(geoJsonText);
            parseGeoJson(jsonTree);
        } catch (Throwable tr) {
            Logger.warn("", tr);
        }
    }

    /**
     * Determines whether the string passed in as a parameter is a geometry type
     *
     * @param type GeoJSON geometry type
     * @return true if type is a geometry
     */
    private static boolean isGeometry(String type) {
        // String.matches requires the whole string to match, so only these seven exact names
        // count. Feature and FeatureCollection are not geometries.
        return type.matches("Point|MultiPoint|LineString|MultiLineString|Polygon|MultiPolygon|GeometryCollection");

    }

    ///////////////////////////////////////////////
    // Parse GeoJSON Features into objects //
    ///////////////////////////////////////////////

    private void parseFeature(JSONObject object) {
        HashMap<String, String> properties = null;
        try {
            // Properties are read before the geometry so they can be passed down to it. A missing
            // or null properties member leaves them null, which GeoJsonLineString treats as no
            // style.
            if(object.has(PROPERTIES) && !object.isNull(PROPERTIES)) {
                properties = parseProperties(object.getJSONObject(PROPERTIES));
            }
            if (object.has(FEATURE_GEOMETRY) && !object.isNull(FEATURE_GEOMETRY)) {
                JSONObject geomJSON = object.getJSONObject(FEATURE_GEOMETRY);
                parseGeometry(geomJSON, properties);
            }
        } catch (JSONException je) {
            Logger.warn("", je);
        }

    }

    /**
     * A GeometryCollection reads its "geometries" array, and every other geometry type reads its
     * "coordinates" array. Any other type returns without adding anything. The same properties
     * apply to every geometry produced from this object.
     */
    private void parseGeometry(JSONObject geoJson, @Nullable HashMap<String, String> properties) {
        try {
            String geometryType = geoJson.getString(GEOMETRY_TYPE);
            if (geometryType != null) {
                JSONArray geometryArray;
                if (geometryType.equals(GEOMETRY_COLLECTION)) {
                    geometryArray = geoJson.getJSONArray(GEOMETRY_COLLECTION_ARRAY);
                } else if (isGeometry(geometryType)) {
                    geometryArray = geoJson.getJSONArray(GEOMETRY_COORDINATES_ARRAY);
                } else {
                    return;
                }
                createGeometry(geometryType, geometryArray, properties);
            }
        } catch (JSONException je) {
            Logger.warn("", je);
        }
    }

    private static HashMap<String, String> parseProperties(JSONObject propertiesObject) throws JSONException {
        final HashMap<String, String> properties = new HashMap<>();

        Iterator<String> keys = propertiesObject.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            // getString turns every value into a string, so the number 3 becomes "3". A JSON null
            // becomes a null entry, not the text "null".
            properties.put(key, propertiesObject.isNull(key) ? null : propertiesObject.getString(key));
        }
        return properties;
    }

    private void createGeometry(@NonNull String type, @NonNull JSONArray coordinates, HashMap<String, String> properties) throws JSONException {
        // For a GeometryCollection the array holds geometry objects, not coordinates. Each member
        // goes back through parseGeometry, so nested collections are handled by recursion.
        switch (type) {
            case MULTIPOINT:
                createMultiPoint(coordinates, properties);
                break;
            case MULTILINESTRING:
                createMultiLineString(coordinates, properties);
                break;
            case MULTIPOLYGON:
                createMultiPolygon(coordinates, properties);
                break;
            case POINT:
                createPoint(coordinates, properties);
                break;
            case LINESTRING:
                createLineString(coordinates, properties);
                break;
            case POLYGON:
                createPolygon(coordinates, properties);
                break;
            case GEOMETRY_COLLECTION:
                createGeometryCollection(coordinates, properties);
                break;
            default:
                break;
        }
    }

    /**
     * A point's coordinates are a single position array.
     */
    private void createPoint(JSONArray coordinates, @Nullable HashMap<String, String> properties) throws JSONException {
        final GeoJsonPoint point = new GeoJsonPoint(parseCoordinate(coordinates),properties);
        final GeoJsonGeometry geometry = (GeoJsonGeometry) point;
        mGeoJsonGeometries.add(geometry);
    }

    /**
     * Each position in a MultiPoint becomes its own point with the shared properties.
     */
    private void createMultiPoint(JSONArray coordinatesArray, @Nullable HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinatesArray.length(); i++) {
            JSONArray geometry = coordinatesArray.getJSONArray(i);
            createPoint(geometry, properties);
        }
    }

    private void createLineString(JSONArray coordinates, @Nullable HashMap<String, String> properties) throws JSONException {
        final GeoJsonLineString lineString = new GeoJsonLineString(parseCoordinatesArray(coordinates), properties);
        final GeoJsonGeometry geometry = (GeoJsonGeometry) lineString;
        mGeoJsonGeometries.add(geometry);
    }

    private void createMultiLineString(JSONArray coordinatesArray, @Nullable HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinatesArray.length(); i++) {
            JSONArray geometry = coordinatesArray.getJSONArray(i);
            createLineString(geometry, properties);
        }
    }

    /**
     * A polygon's coordinates are an array of rings, and each ring is an array of positions.
     */
    private void createPolygon(JSONArray coordinatesArray, @Nullable HashMap<String, String> properties) throws JSONException {
        final GeoJsonPolygon polygon = new GeoJsonPolygon(parseCoordinatesArrays(coordinatesArray), properties);
        final GeoJsonGeometry geoJsonGeometry = (GeoJsonGeometry) polygon;
        mGeoJsonGeometries.add(geoJsonGeometry);
    }

    private void createMultiPolygon(JSONArray coordinatesArray, @Nullable HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < coordinatesArray.length(); i++) {
            JSONArray geometry = coordinatesArray.getJSONArray(i);
            createPolygon(geometry, properties);
        }
    }

    private void createGeometryCollection(JSONArray geometries, @Nullable HashMap<String, String> properties) throws JSONException {
        for (int i = 0; i < geometries.length(); i++) {
            JSONObject geoJsonGeometry = geometries.getJSONObject(i);
            parseGeometry(geoJsonGeometry, properties);
        }
    }

    //////////////////////////////////
    // Parse JSON coordinates array //
    //////////////////////////////////

    private LatLngAlt parseCoordinate(JSONArray jsonCoordinate) throws JSONException {
        // GeoJSON positions are ordered longitude, latitude, then an optional altitude, so index 1
        // is the latitude. For example, [2.35, 48.85] gives latitude 48.85, longitude 2.35 and
        // altitude 0.
        final LatLngAlt coordinate = new LatLngAlt(jsonCoordinate.getDouble(1), jsonCoordinate.getDouble(0), jsonCoordinate.optDouble(2, 0D));
        // Every coordinate parsed, whatever its geometry type, widens the bounding box, even when
        // a later error stops its geometry from being added.
        mBoundingBoxBuilder.include(coordinate.getLatLng());
        return coordinate;
    }

    private ArrayList<LatLngAlt> parseCoordinatesArray(JSONArray coordinatesArray) throws JSONException {
        ArrayList<LatLngAlt> fillArray = new ArrayList<>();

        for (int i = 0; i < coordinatesArray.length(); i++) {
            JSONArray coordinate = coordinatesArray.getJSONArray(i);
            fillArray.add(parseCoordinate(coordinate));
        }

        return fillArray;
    }

    private ArrayList<ArrayList<LatLngAlt>> parseCoordinatesArrays(JSONArray coordinatesArrays) throws JSONException {
        ArrayList<ArrayList<LatLngAlt>> fillArray = new ArrayList<>();

        for (int i = 0; i < coordinatesArrays.length(); i++) {
            JSONArray coordinate = coordinatesArrays.getJSONArray(i);
            fillArray.add(parseCoordinatesArray(coordinate));
        }

        return fillArray;
    }

    ////////////////////////////
    // Parse entire GeoJSON //
    ////////////////////////////

    /**
     * Parse GeoJSON objects. Could be GeoJSON Feature Collection, Feature, or
     * geometry object.
     *
     * @param jsonTree parsed GeoJSON root object
     */
    private void parseGeoJson(JSONObject jsonTree) {
        try {

            // A root without a "type" member throws JSONException, and nothing is parsed.
            String type = jsonTree.getString(GEOMETRY_TYPE);

            if (type.equals(FEATURE)) {
                parseFeature(jsonTree);
            } else if (type.equals(FEATURE_COLLECTION)) {
                parseFeatureCollection(jsonTree);
            } else if (isGeometry(type)) {
                // A bare geometry at the root has no properties, so its lines get no style of
                // their own.
                parseGeometry(jsonTree, null);
            } else {
                Logger.warn("Unknown type");
            }

        } catch (JSONException je) {
            Logger.warn("", je);
        }
    }

    /**
     * Parses GeoJSON Feature Collection objects that contain various GeoJSON
     * features. The geometries of each feature are added to the parsed geometries.
     *
     * @param jsonFeatureCollection parsed GeoJSON Feature Collection object
     */
    private void parseFeatureCollection(JSONObject jsonFeatureCollection) {
        try {
            JSONArray features = jsonFeatureCollection.getJSONArray(FEATURE_COLLECTION_ARRAY);

            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);

                // Only members typed "Feature" are parsed. A member with no "type" throws, which
                // ends the loop and skips all later features.
                if (feature.getString(GEOMETRY_TYPE).equals(FEATURE)) {
                    parseFeature(feature);
                }
            }
        } catch (JSONException je) {
            Logger.warn("", je);
        }
    }

    @NonNull
    public LatLngBounds getBoundingBox() {
        // LatLngBounds.Builder.build throws IllegalStateException when no coordinate was included,
        // for example after empty or unparsable input.
        return mBoundingBoxBuilder.build();
    }

    public MarkerOptions getMarkerStyle() {
        return markerStyle;
    }

    public PolygonOptions getPolygonStyle() {
        return polygonStyle;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    /**
     * Draws each parsed geometry with its own style or with the shared default. Markers always get
     * the tag, even when it is null. Polygons and polylines get the tag and become clickable only
     * when a tag is given.
     */
    public void addToMap(@NonNull GoogleMap googleMap, @Nullable Object tag) {

        for(GeoJsonGeometry geometry : mGeoJsonGeometries) {
            if(geometry instanceof GeoJsonPoint) {
                googleMap.addMarker(((GeoJsonPoint) geometry).getMarkerOptions(markerStyle)).setTag(tag);
            }
            else if(geometry instanceof GeoJsonPolygon) {
                final Polygon polygon = googleMap.addPolygon(((GeoJsonPolygon) geometry).getPolygonOptions(polygonStyle));
                if(tag != null) {
                    polygon.setTag(tag);
                    polygon.setClickable(true);
                }
            }
            else if(geometry instanceof GeoJsonLineString) {
                final Polyline polyline = googleMap.addPolyline(((GeoJsonLineString) geometry).getPolylineOptions(polylineOptions));
                if(tag != null) {
                    polyline.setTag(tag);
                    polyline.setClickable(true);
                }
            }
        }
    }

    /**
     * Applies one color to polygon strokes and to polylines, and fills polygons with the same
     * color at half its alpha. For example, 0xFF3366CC gives the fill 0x7F3366CC, since 255 / 2 =
     * 127. The marker style is left unchanged.
     */
    public void styleWithColor(int strokeAndMarkerColor) {
        //polygon
        polygonStyle.strokeColor(strokeAndMarkerColor);
        polygonStyle.fillColor(Color.argb(Color.alpha(strokeAndMarkerColor) / 2, Color.red(strokeAndMarkerColor), Color.green(strokeAndMarkerColor), Color.blue(strokeAndMarkerColor)));
        //polyline
        polylineOptions.color(strokeAndMarkerColor);
    }
}
