package fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.survey.core.model.SurveyList;

public class ResultDTO_SurveyList extends ResultDTO<SurveyList> {


    public ResultDTO_SurveyList() {
        super();
    }

}
