/*
 * Binds the generic ResultDTO to a list of BaseItem as a named subclass that adds no members.
 */
package fr.zenberel.modules.menu.search.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_BaseItem
        extends ResultDTO<List<BaseItem>> {
}
