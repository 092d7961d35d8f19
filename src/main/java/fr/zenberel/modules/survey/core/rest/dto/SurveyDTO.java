/*
 * Holds one survey as received from the server and turns it into the Survey model. Only id and
 * screens have setters, which SurveyConverter.toDTO uses when building an outgoing result.
 * buildModel copies the scalar fields, converts the theme through ThemeDTO.buildModel and converts
 * each screen through ScreenDTO.buildModel.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyDTO {

    private long id;


    /**
     * Dates are kept as raw long values and passed to the model unchanged.
     */
    private long startDate;

    private long endDate;

    @Nullable
    private String title;

    @Nullable
    private ThemeDTO theme;

    @Nullable
    private List<ScreenDTO> screens;


    public SurveyDTO() {}


    public long getId() {
        return this.id;
    }


    @Nullable
    public List<ScreenDTO> getScreens() {
        return this.screens;
    }


    public long getStartDate() {
        return startDate;
    }


    public long getEndDate() {
        return endDate;
    }


    @Nullable
    public ThemeDTO getTheme() {
        return theme;
    }


    @Nullable
    public String getTitle() {
        return title;
    }

    public Survey buildModel() {
        Survey survey =  new Survey();
        survey.setId(id);
        survey.setTitle(title);
        survey.setStartDate(startDate);
        survey.setEndDate(endDate);

        if (theme != null) {
            survey.setTheme(theme.buildModel());
        }

        // A null screens list yields an empty list in the model rather than null; a null theme
        // leaves the model's theme unset.
        List<Screen> screens = new ArrayList<>();
        if (this.screens != null) {
            for (ScreenDTO item : this.screens) {
                screens.add(item.buildModel());
            }
        }

        survey.setScreens(screens);

        return survey;
    }

    public void setScreens(@Nullable List<ScreenDTO> screens) {
        this.screens = screens;
    }


    public void setId(long id) {
        this.id = id;
    }
}
