package fr.zenberel.modules.dynamic.core.model;

/**
 * Top filter bar with one tab per sub-category of the current category.
 */
public class FilterTopCategory extends Filter {
}
