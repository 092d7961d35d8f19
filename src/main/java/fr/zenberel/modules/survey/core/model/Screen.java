package fr.zenberel.modules.survey.core.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One survey screen: a question with its answer options. The field type chooses how the options
 * are answered; a navigation screen id of 0 means the survey ends after this screen.
 */
public class Screen {

    /**
     * Position of the first screen of a survey.
     */
    public static final String POSITION_START = "START";

    /**
     * How a screen, or one option of a MIXED screen, is answered: one choice, several choices, or
     * a free text (TEXT, options of MIXED screens only).
     */
    public enum FieldType {
        MIXED, SINGLE_SELECT, MULTI_SELECT, TEXT
    }

    private long id;

    @Nullable
    private FieldType fieldType;

    @Nullable
    private List<Option> options;

    @Nullable
    private Theme theme;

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(@Nullable FieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Nullable
    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(@Nullable List<Option> options) {
        this.options = options;
    }

    @Nullable
    public Theme getTheme() {
        return theme;
    }

    public void setTheme(@Nullable Theme theme) {
        this.theme = theme;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getScreenImageURL() {
        return screenImageURL;
    }

    public void setScreenImageURL(@Nullable String screenImageURL) {
        this.screenImageURL = screenImageURL;
    }

    @Nullable
    public String getScreenLabel() {
        return screenLabel;
    }

    public void setScreenLabel(@Nullable String screenLabel) {
        this.screenLabel = screenLabel;
    }

    @Nullable
    public String getPosition() {
        return position;
    }

    public void setPosition(@Nullable String position) {
        this.position = position;
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    @Nullable
    public String getNavigationLabel() {
        return navigationLabel;
    }

    public void setNavigationLabel(@Nullable String navigationLabel) {
        this.navigationLabel = navigationLabel;
    }

    public long getNavigationScreenId() {
        return navigationScreenId;
    }

    public void setNavigationScreenId(long navigationScreenId) {
        this.navigationScreenId = navigationScreenId;
    }

    /**
     * True when the screen needs an answer before the user can go on.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * An answer option. selected and answer hold the user's answer and are sent back with the
     * survey.
     */
    public static class Option {

        private long id;

        @Nullable
        private FieldType fieldType;

        @Nullable
        private String label;

        private boolean selected;

        @Nullable
        private String answer;

        private long navigationScreenId;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Nullable
        public FieldType getFieldType() {
            return fieldType;
        }

        public void setFieldType(@Nullable FieldType fieldType) {
            this.fieldType = fieldType;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        public void setLabel(@Nullable String label) {
            this.label = label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Nullable
        public String getAnswer() {
            return answer;
        }

        public void setAnswer(@Nullable String answer) {
            this.answer = answer;
        }

        /**
         * Screen to go to when this option is the chosen single answer; 0 keeps the screen's own.
         */
        public long getNavigationScreenId() {
            return navigationScreenId;
        }

        public void setNavigationScreenId(long navigationScreenId) {
            this.navigationScreenId = navigationScreenId;
        }
    }
}
