package fr.zenberel.modules.common.utils.geojson;

/**
 * Base class of the GeoJSON geometries (point, line string, polygon).
 */
public abstract class GeoJsonGeometry {
}
