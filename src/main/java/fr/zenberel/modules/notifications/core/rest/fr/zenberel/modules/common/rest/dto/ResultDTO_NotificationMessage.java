package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

public class ResultDTO_NotificationMessage extends ResultDTO<NotificationMessage> {


    public ResultDTO_NotificationMessage() {
        super();
    }

}
