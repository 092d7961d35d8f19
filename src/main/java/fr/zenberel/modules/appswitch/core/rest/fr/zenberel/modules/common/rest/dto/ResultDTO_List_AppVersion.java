/*
 * Concrete result wrapper whose payload is a list of AppVersion, with the type argument recorded
 * in its superclass.
 */
package fr.zenberel.modules.appswitch.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_AppVersion extends ResultDTO<List<AppVersion>> {}
