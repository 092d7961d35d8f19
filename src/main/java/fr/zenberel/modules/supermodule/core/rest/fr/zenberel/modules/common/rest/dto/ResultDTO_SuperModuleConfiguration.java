/*
 * Empty subclass that fixes the generic type, giving Jackson a class literal whose data type stays
 * SuperModuleConfiguration.
 */
package fr.zenberel.modules.supermodule.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;

public class ResultDTO_SuperModuleConfiguration
    extends ResultDTO<SuperModuleConfiguration>
{

}
