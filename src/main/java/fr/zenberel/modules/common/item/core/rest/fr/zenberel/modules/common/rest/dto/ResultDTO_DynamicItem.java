/*
 * Concrete ResultDTO of one DynamicItem, giving response decoding a class with its type argument
 * fixed.
 */
package fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_DynamicItem
        extends ResultDTO<DynamicItem> {

}
