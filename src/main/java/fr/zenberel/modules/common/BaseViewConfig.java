package fr.zenberel.modules.common;

/**
 * Display options a host may pass to the generic view holder methods of BaseModuleFactory.
 */
public interface BaseViewConfig {
}
