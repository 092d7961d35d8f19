/*
 * Binds ResultDTO to Article through a concrete subclass, so the generic superclass keeps Article
 * readable by reflection.
 */
package fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_Article extends ResultDTO<Article>
{
	  
}
