package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import java.util.List;

public class ResultDTO_List_NotificationMessage extends ResultDTO<List<NotificationMessage>> {


    public ResultDTO_List_NotificationMessage() {
        super();
    }

}
