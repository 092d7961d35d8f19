/*
 * Serializable model of one switchable app, with its id, name, logo URL, zip code and coordinates,
 * plus a standardName derived from the name. generateStandardName has to run before searching,
 * because the search predicate matches against standardName. Equality and hashing use the id
 * alone.
 */
package fr.zenberel.modules.appswitch.core.model;

import androidx.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class AppVersion implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable {

    private int id;
    private String name;
    /**
     * Stays null until generateStandardName runs, and is rebuilt from name only on that call.
     */
    private String standardName;
    private String logoURL;
    private String zipCode;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Nullable
    public String getLogoURL() {
        return logoURL;
    }

    @Nullable
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public String getStandardName() {
        return standardName;
    }

    public void generateStandardName() {
        this.standardName = StringUtils.standardize(name);
    }

    public static Predicate<AppVersion> getSearchPredicate(@Nullable final String constraint) {
        // A null constraint returns a predicate that accepts every element.
        if (constraint == null) {
            return new Predicate<AppVersion>() {
                @Override
                public boolean apply(@Nullable AppVersion input) {
                    return true;
                }
            };
        }
        return new Predicate<AppVersion>() {
            @Override
            public boolean apply(@Nullable AppVersion input) {
                // Null elements pass. Otherwise an app matches if its standardized name contains
                // the constraint anywhere, or its zip code starts with it. For example, "38"
                // matches zip "38000" but not "01380". The constraint is used exactly as given.
                return input == null ||
                        (input.getStandardName() != null && input.getStandardName().contains(constraint) ||
                         input.getZipCode() != null && input.getZipCode().startsWith(constraint));
            }
        };
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two instances with id 5 are equal even if their names differ, so sets and contains
        // checks treat them as one app.
        return obj instanceof AppVersion && ((AppVersion) obj).id==id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
