/*
 * Concrete ResultDTO of a DynamicItem list, so decoding receives a class with the element type
 * fixed.
 */
package fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_DynamicItem
        extends ResultDTO<List<DynamicItem>> {

}
