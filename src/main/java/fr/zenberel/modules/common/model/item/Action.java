package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * Navigation action that may come with an item when its UI is requested.
 */
public class Action implements Serializable {
}
