package fr.zenberel.modules.dynamic.core.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Element of Configuration.filter. The JSON "type" property names the kind of top filter bar.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = FilterCalendarPredefined.class, name = "CALENDAR_PREDEFINED"),
        @JsonSubTypes.Type(value = FilterCalendarInterval.class, name = "CALENDAR_INTERVAL"),
        @JsonSubTypes.Type(value = FilterTopCategory.class, name = "TOP_CATEGORY")
})
public abstract class Filter implements Serializable {
}
