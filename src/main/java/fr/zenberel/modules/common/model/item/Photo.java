package fr.zenberel.modules.common.model.item;

/**
 * représente un item de type Photo : son nom et son imageURL
 */
public class Photo extends BaseItem {
}
