/*
 * Binds ResultDTO to List of DynamicItem through a concrete subclass, so the full type argument
 * stays readable by reflection.
 */
package fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_DynamicItem extends ResultDTO<List<DynamicItem>>
{
	  
}
