/*
 * Non-generic class that RestTemplate can bind ResultDTO<List<Item>> response bodies to.
 */
package fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

public class ResultDTO_List_Item extends ResultDTO<List<Item>> {}
