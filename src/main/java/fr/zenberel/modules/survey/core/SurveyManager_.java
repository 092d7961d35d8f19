package fr.zenberel.modules.survey.core;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.survey.core.rest.RestClientProxy_;

public final class SurveyManager_ extends SurveyManager {
    private Context context_;

    private SurveyManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SurveyManager_ getInstance_(Context context) {
        return new SurveyManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
