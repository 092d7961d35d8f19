package fr.zenberel.modules.survey.core.rest.dto;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Wire form of a screen. SurveyConverter.toDTO also uses it in an answer, with only the id, the
 * field type and the answered options set. Field types travel as enum names; an unknown one
 * becomes null in the model.
 */
public class ScreenDTO {

    private long id;

    @Nullable
    private String fieldType;

    @Nullable
    private String title;

    @Nullable
    private String description;

    @Nullable
    private String screenImageURL;

    @Nullable
    private String screenLabel;

    @Nullable
    private String position;

    private boolean navigationEnabled;

    @Nullable
    private String navigationLabel;

    private long navigationScreenId;

    private boolean validate;

    @Nullable
    private ThemeDTO theme;

    @Nullable
    private List<OptionDTO> options;

    public ScreenDTO() {}

    public void setId(long id) {
        this.id = id;
    }

    public void setFieldType(@Nullable String fieldType) {
        this.fieldType = fieldType;
    }

    public void setOptions(@Nullable List<OptionDTO> options) {
        this.options = options;
    }

    /**
     * Null options stay null on the model.
     */
    public Screen buildModel() {
        Screen screen = new Screen();
        screen.setId(id);
        screen.setFieldType(EnumUtils.safeValueOf(Screen.FieldType.class, fieldType, null));
        screen.setTitle(title);
        screen.setDescription(description);
        screen.setScreenImageURL(screenImageURL);
        screen.setScreenLabel(screenLabel);
        screen.setPosition(position);
        screen.setNavigationEnabled(navigationEnabled);
        screen.setNavigationLabel(navigationLabel);
        screen.setNavigationScreenId(navigationScreenId);
        screen.setValidate(validate);

        if (theme != null) {
            screen.setTheme(theme.buildModel());
        }

        if (options != null) {
            List<Screen.Option> optionList = new ArrayList<>();
            for (OptionDTO item : options) {
                optionList.add(item.buildModel());
            }
            screen.setOptions(optionList);
        }

        return screen;
    }

    public static class OptionDTO {

        private long id;

        @Nullable
        private String fieldType;

        @Nullable
        private String label;

        private boolean selected;

        @Nullable
        private String answer;

        private long navigationScreenId;

        public OptionDTO() {}

        public void setId(long id) {
            this.id = id;
        }

        public void setFieldType(@Nullable String fieldType) {
            this.fieldType = fieldType;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setAnswer(@Nullable String answer) {
            this.answer = answer;
        }

        Screen.Option buildModel() {
            Screen.Option option = new Screen.Option();
            option.setId(id);
            option.setFieldType(EnumUtils.safeValueOf(Screen.FieldType.class, fieldType, null));
            option.setLabel(label);
            option.setSelected(selected);
            option.setAnswer(answer);
            option.setNavigationScreenId(navigationScreenId);
            return option;
        }
    }
}
