/*
 * Fixes the generic type so the converter knows to decode the data as a list of JEIFeed.
 */
package fr.zenberel.modules.jei.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.jei.core.model.JEIFeed;

import java.util.List;

public class ResultDTO_List_JEIFeed extends ResultDTO<List<JEIFeed>> {


    public ResultDTO_List_JEIFeed() {
        super();
    }

}
