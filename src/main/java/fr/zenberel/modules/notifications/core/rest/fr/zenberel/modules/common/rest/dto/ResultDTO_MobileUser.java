package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.MobileUser;

public class ResultDTO_MobileUser extends ResultDTO<MobileUser> {


    public ResultDTO_MobileUser() {
        super();
    }

}
