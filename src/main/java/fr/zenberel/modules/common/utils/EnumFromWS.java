package fr.zenberel.modules.common.utils;

/**
 * An enum whose constants are identified in web service data by a key.
 */
public interface EnumFromWS {

    String getKey();
}
