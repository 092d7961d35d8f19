/*
 * Common base of every item type, holding identity, name, description, publish date, image,
 * address, geometry and coordinates. Jackson deserializes items polymorphically: the "type" JSON
 * property is resolved to a concrete subclass by ModelResolver. parse and get turn a string map
 * into a JSON object and deserialize a new item from it, while setArgs applies the same conversion
 * to update the current instance. Equality and hashing depend only on the runtime class and id.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.model.ModelResolver;
import fr.zenberel.modules.common.model.item.article.Address;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the type id is visible, the "type" property is also passed to setType during
 * deserialization, besides being used to pick the subclass.
 */
@SuppressWarnings("UnusedDeclaration")
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(ModelResolver.class)
public abstract class BaseItem implements Serializable, CollectionUtils.LocalizedObject {

    public void setImportId(String importId) {
        this.importId = importId;
    }

    @Nullable
    public String getImportId() {
        return importId;
    }

    private String importId;
    private String name;
    private String description;
    /**
     * Together with the runtime class, this is the only value equals and hashCode look at.
     */
    private long id;
    private DateTime publishDate;
    private String imageURL;
    private Address address;
    private String geoJson;
    private DynamicType type;
    private String category;
    /**
     * A NaN value here is reported as 0 by getLatitude and getLongitude and makes hasPosition
     * false.
     */
    private double latitude;
    private double longitude;

    @Nullable
    public String getImageURL() {
        return imageURL;
    }

    @Nullable
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Nullable
    public String getGeoJson() {
        return geoJson;
    }

    /**
     * A geoJson string rejected by StringUtils.hasLength is stored as null, so callers check for
     * null only.
     */
    public void setGeoJson(String geoJson) {
        if (StringUtils.hasLength(geoJson))
            this.geoJson = geoJson;
        else
            this.geoJson = null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    // updates this instance from the given map
    @Deprecated
    public void setArgs(@Nullable Map<String, String> args) {
        // A null map leaves the instance unchanged.
        if (args == null) return;
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            try {
                // Each value is written as a JSON string, so numeric fields such as id reach the
                // mapper as text. Any entry whose put throws JSONException is dropped.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                //ignore
            }
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
            // readerForUpdating writes the parsed properties into this instance instead of
            // creating a new one. Any failure is only logged, so properties applied before the
            // failure may stay set.
            ObjectReader objectReader = objectMapper.readerForUpdating(this);
            objectReader.readValue(jsonObject.toString());
        } catch (Throwable throwable) {
            Logger.error("", throwable);
        }
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    /**
     * Once type is non-null it is never replaced, so the first non-null value wins and later
     * calls, including those from deserialization, are ignored.
     */
    public void setType(DynamicType type) {
        if (this.type == null)
            this.type = type;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public double getLatitude() {
        // NaN is reported as 0 so callers always receive a finite coordinate.
        if (Double.isNaN(this.latitude)) {
            return 0;
        } else {
            return latitude;
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        if (Double.isNaN(this.longitude)) {
            return 0;
        } else {
            return longitude;
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean hasPosition() {
        // False when both coordinates are exactly 0 or either one is NaN; a point such as (0, 5)
        // still counts as a position.
        return ((this.latitude != 0 || this.longitude != 0) && !Double.isNaN(this.latitude) && !Double.isNaN(this.longitude));
    }

    @Nullable
    public LatLng getPosition() {
        double lat = this.getLatitude();
        double lng = this.getLongitude();
        if (this.hasPosition()) {
            return new LatLng(lat, lng);
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        // Instances of different classes never compare equal, even with the same id, and
        // subclasses may add further conditions on top of this check.
        return obj.getClass() == this.getClass() && this.id == ((BaseItem) obj).getId();
    }

    @Override
    public int hashCode() {
        // Mixes the class hash with the 64-bit id folded into an int, so objects equal under
        // equals share a hash code.
        return 31 * getClass().hashCode() + (int) (id ^ (id >>> 32));
    }

    /**
     * Builds a map holding only id and the type key and parses it, which yields an instance of the
     * matching subclass with every other field unset. A null type gives null.
     */
    @Nullable
    public static BaseItem get(long id, @Nullable DynamicType type) {
        if (type == null) return null;
        Map<String, String> args = new HashMap<String, String>();
        args.put("id", String.valueOf(id));
        args.put("type", type.getKey());
        return parse(args);
    }

    @Nullable
    public static BaseItem parse(@Nullable Map<String, String> args) {
        // The concrete class is chosen by ModelResolver from the "type" entry. Any failure,
        // including a missing or unknown type, is logged and gives null.
        if (args == null) return null;
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                //ignore
            }
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
            return objectMapper.readValue(jsonObject.toString(), BaseItem.class);
        } catch (Throwable throwable) {
            Logger.error("", throwable);
        }
        return null;
    }

    /**
     * Matches on the name, then the description, then the address, and stops at the first hit.
     */
    public boolean stringSearch(@NonNull String searchString) {
        return StringUtils.contains(this.name, searchString) ||
                StringUtils.contains(this.description, searchString) || (this.address != null && this.address.stringSearch(searchString));
    }

    /**
     * Returns true by default; subclasses override it to add their own conditions.
     */
    public boolean isValid() {
        return true;
    }
}
