/*
 * Holds up to three address lines plus a zip code and a city, and renders them as text in two
 * ways: toFormattedString joins only the non-empty parts with ", ", while toString appends each
 * non-empty part followed by a space. stringSearch matches against the formatted form, and
 * isFilled reports whether any part is set. Emptiness is judged everywhere with
 * StringUtils.hasLength, so null and "" are treated alike.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {

    private String line1;
    private String line2;
    private String line3;
    private String zipCode;
    private String city;

    public Address() {

    }

    public Address(String line1) {
        this.line1 = line1;
    }

    public Address(String line1, String line2, String line3, String zipCode, String city) {
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.zipCode = zipCode;
        this.city = city;
    }

    @Nullable
    public String getLine1() {
        return line1;
    }

    @Nullable
    public String getLine2() {
        return line2;
    }

    @Nullable
    public String getLine3() {
        return line3;
    }

    @Nullable
    public String getZipCode() {
        return zipCode;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    /**
     * Builds the segments in order line1, line2, line3, then zip and city as one final segment
     * joined by a space. For example, line1 "1 Main St", line2 null, line3 "", zip "75001" and
     * city "Paris" give "1 Main St, 75001 Paris". A city without a zip gives just "Paris", and an
     * address with every part empty gives "".
     */
    public String toFormattedString() {
        final StringBuilder builder = new StringBuilder();
        if (StringUtils.hasLength(getLine1())) {
            builder.append(getLine1());
        }

        if (StringUtils.hasLength(getLine2())) {
            // The separator is written only once something is already in the builder, so the
            // result never starts with ", " even when line1 is empty.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(getLine2());
        }

        if (StringUtils.hasLength(getLine3())) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(getLine3());
        }

        // Zip and city share one segment, so a single ", " precedes the pair, and the space
        // between them appears only when both are present.
        if (StringUtils.hasLength(getZipCode()) || StringUtils.hasLength(getCity())) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            if (StringUtils.hasLength(getZipCode())) {
                builder.append(getZipCode());
                if (StringUtils.hasLength(getCity())) {
                    builder.append(" ").append(getCity());
                }
            } else {
                builder.append(getCity());
            }
        }

        return builder.toString();
    }

    /**
     * Unlike toFormattedString, each present part is followed by a single space, so any non-empty
     * result ends with a trailing space. With no part set the result is "".
     */
    @Override
    public String toString() {
        String ret = StringUtils.hasLength(getLine1()) ? getLine1() + " " : "";
        if (StringUtils.hasLength(getLine2()))
            ret += getLine2() + " ";
        if (StringUtils.hasLength(getLine3()))
            ret += getLine3() + " ";
        if (StringUtils.hasLength(getZipCode()))
            ret += getZipCode() + " ";
        if (StringUtils.hasLength(getCity()))
            ret += getCity() + " ";
        return ret;

    }

    /**
     * True as soon as one of the five fields has length; the order of the checks does not change
     * the result.
     */
    public boolean isFilled(){
        return StringUtils.hasLength(line1) || StringUtils.hasLength(line2) || StringUtils.hasLength(line3) || StringUtils.hasLength(zipCode) || StringUtils.hasLength(city);
    }

    /**
     * The search runs on the formatted text, so the ", " separators and the space between zip and
     * city are part of what can match.
     */
    public boolean stringSearch(@NonNull String search) {
        return StringUtils.contains(toFormattedString(), search);
    }
}
