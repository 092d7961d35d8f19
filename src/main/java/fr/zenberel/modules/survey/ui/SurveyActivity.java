package fr.zenberel.modules.survey.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Startup step showing the surveys given in the parallel extras ids and types, one after the
 * other, one ScreenFragment per screen. The answers of each survey are sent when its last screen
 * is left; a survey that cannot be loaded is skipped. Back returns to the previous screen.
 */
@EActivity(R.layout.survey_activity)
public class SurveyActivity extends AbstractActivity implements ScreenFragment.ScreenListener {

    @Extra
    ArrayList<Integer> ids;

    @Extra
    ArrayList<String> types;

    @Bean
    SurveyManager surveyManager;

    @ViewById
    ProgressBar progress;

    private int surveyIndex;

    /**
     * The survey being answered; null while one is loaded or sent.
     */
    @Nullable
    private Survey survey;

    @Nullable
    private Screen currentScreen;

    private final ArrayDeque<Screen> previousScreens = new ArrayDeque<>();

    @AfterViews
    void afterViews() {
        loadSurvey(0);
    }

    @Background
    void loadSurvey(int index) {
        if (ids == null || index >= ids.size()) {
            finishSurveys();
            return;
        }
        Survey loaded = null;
        try {
            loaded = surveyManager.getSurvey(ids.get(index), types.get(index));
        } catch (RestException e) {
            Logger.warn("Unable to load survey %d", e, ids.get(index));
        }
        showSurvey(index, loaded);
    }

    @UiThread
    void showSurvey(int index, @Nullable Survey loaded) {
        Screen startScreen = loaded == null ? null : getStartScreen(loaded);
        if (startScreen == null) {
            loadSurvey(index + 1);
            return;
        }
        surveyIndex = index;
        survey = loaded;
        previousScreens.clear();
        if (loaded.getTheme() != null && loaded.getTheme().getProgressBarColor() != Color.TRANSPARENT) {
            progress.getIndeterminateDrawable().setColorFilter(loaded.getTheme().getProgressBarColor(), PorterDuff.Mode.SRC_IN);
        }
        showScreen(startScreen);
    }

    @Override
    public void onNextScreen(long screenId) {
        if (survey == null) {
            return;
        }
        Screen next = findScreen(survey, screenId);
        if (next == null) {
            onComplete();
            return;
        }
        previousScreens.push(currentScreen);
        showScreen(next);
    }

    @Override
    public void onComplete() {
        if (survey == null) {
            return;
        }
        Survey answered = survey;
        survey = null;
        progress.setVisibility(View.VISIBLE);
        sendSurvey(surveyIndex, answered);
    }

    @Background
    void sendSurvey(int index, @NonNull Survey answered) {
        try {
            surveyManager.sendSurvey(answered);
            SurveyManager.ignoreAtStartup(ids.get(index));
        } catch (RestException e) {
            Logger.warn("Unable to send survey %d", e, answered.getId());
        }
        loadSurvey(index + 1);
    }

    @UiThread
    void finishSurveys() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ScreenFragment && ((ScreenFragment) fragment).onBackPressed()) {
            return;
        }
        if (survey != null && !previousScreens.isEmpty()) {
            showScreen(previousScreens.pop());
            return;
        }
        super.onBackPressed();
    }

    private void showScreen(@NonNull Screen screen) {
        if (screen.getTheme() == null && survey != null) {
            screen.setTheme(survey.getTheme());
        }
        currentScreen = screen;
        progress.setVisibility(View.GONE);
        ScreenFragment fragment = ScreenFragment.newInstance();
        fragment.setScreen(screen, this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The screen at the start position, otherwise the first one.
     */
    @Nullable
    private static Screen getStartScreen(@NonNull Survey survey) {
        if (survey.getScreens() == null || survey.getScreens().isEmpty()) {
            return null;
        }
        for (Screen screen : survey.getScreens()) {
            if (Screen.POSITION_START.equals(screen.getPosition())) {
                return screen;
            }
        }
        return survey.getScreens().get(0);
    }

    @Nullable
    private static Screen findScreen(@NonNull Survey survey, long screenId) {
        if (survey.getScreens() != null) {
            for (Screen screen : survey.getScreens()) {
                if (screen.getId() == screenId) {
                    return screen;
                }
            }
        }
        return null;
    }
}
