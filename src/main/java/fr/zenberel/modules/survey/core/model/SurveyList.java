package fr.zenberel.modules.survey.core.model;

import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;

import java.util.List;

/**
 * The surveys of a survey source.
 */
public class SurveyList {

    @Nullable
    private List<SurveyDTO> surveys;

    @Nullable
    public List<SurveyDTO> getSurveys() {
        return surveys;
    }
}
