package fr.zenberel.modules.survey.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.rest.RestClientProxy;
import fr.zenberel.modules.survey.core.rest.converter.SurveyConverter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Loads surveys and sends their answers. A survey whose answers were sent is no longer offered at
 * startup.
 */
@EBean
public class SurveyManager {

    private static final String KEY_IGNORED_AT_STARTUP = "survey.ignoredAtStartup";

    @RootContext
    Context context;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    SettingsManager settingsManager;

    public static boolean isIgnoredAtStartup(int surveyId) {
        List<Integer> ids = Hawk.get(KEY_IGNORED_AT_STARTUP);
        return ids != null && ids.contains(surveyId);
    }

    public static void ignoreAtStartup(int surveyId) {
        List<Integer> ids = Hawk.get(KEY_IGNORED_AT_STARTUP, new ArrayList<Integer>());
        if (!ids.contains(surveyId)) {
            ids.add(surveyId);
            Hawk.put(KEY_IGNORED_AT_STARTUP, ids);
        }
    }

    /**
     * Null when the server has no such survey.
     */
    @Nullable
    public Survey getSurvey(long id, @Nullable String type) throws RestException {
        Survey survey = SurveyConverter.fromDTO(restClientProxy.getSurvey(id, type));
        if (survey != null) {
            survey.setType(type);
        }
        return survey;
    }

    /**
     * Sends the options' selected flags and answers, with the push token and uid of this device.
     */
    public void sendSurvey(@NonNull Survey survey) throws RestException {
        restClientProxy.sendSurvey(survey.getId(), SurveyConverter.toDTO(survey, PushManager_.getInstance_(context).getRegistrationId(), settingsManager.getUid()));
    }
}
