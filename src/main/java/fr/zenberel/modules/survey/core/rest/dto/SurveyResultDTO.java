package fr.zenberel.modules.survey.core.rest.dto;

import androidx.annotation.Nullable;

/**
 * Answers of a survey: the survey type, who answered and the answered screens.
 */
public class SurveyResultDTO {

    @Nullable
    private String type;

    @Nullable
    private UserDTO user;

    @Nullable
    private SurveyDTO survey;

    public SurveyResultDTO() {}

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void setUser(@Nullable UserDTO user) {
        this.user = user;
    }

    public void setSurvey(@Nullable SurveyDTO survey) {
        this.survey = survey;
    }

    public static class UserDTO {

        @Nullable
        private String notificationToken;

        @Nullable
        private String uid;

        public UserDTO() {}

        public void setNotificationToken(@Nullable String notificationToken) {
            this.notificationToken = notificationToken;
        }

        public void setUid(@Nullable String uid) {
            this.uid = uid;
        }
    }
}
