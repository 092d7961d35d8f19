package fr.zenberel.modules.survey;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.survey.ui.SurveyActivity_;
import fr.zenberel.run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurveyJobTest extends CmsTestCase {

    private static final String ANSWERS = "/survey/5984/31/answers";

    private SurveyActivity_ activity;

    @Test
    public void theSplashOpensTheSurveyWhoseThemedScreensFollowTheAnswersThatArePostedOnce() throws Exception {
        TestConfig.load();
        TutorialManager.setTutorialHasSeen();
        Phone phone = new Phone();
        phone.launch();
        phone.elapse(8000);
        activity = (SurveyActivity_) phone.top();
        assertEquals("the survey inside its dates", Collections.singletonList(31), activity.getIntent().getIntegerArrayListExtra("ids"));
        assertEquals(Collections.singletonList("SATISFACTION"), activity.getIntent().getStringArrayListExtra("types"));

        TestScreen.until("the first question", () -> "How did you hear about the app?".equals(title()));
        View screen = screen();
        assertEquals(0xFFE3F2FD, ((ColorDrawable) screen.getBackground()).getColor());
        assertEquals(0xFF0D47A1, ((TextView) screen.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(0xFF1565C0, ((ColorDrawable) screen.findViewById(R.id.button).getBackground()).getColor());
        assertEquals("Next", ((TextView) screen.findViewById(R.id.button_text)).getText().toString());
        assertFalse("an answer is needed", screen.findViewById(R.id.button).isEnabled());

        tap("At the tourist office");
        next();
        assertEquals("the chosen option leads past the second question", "Would you recommend the app?", title());
        activity.onBackPressed();
        TestScreen.idle();
        tap("From a friend");
        next();
        assertEquals("Which parts of the app do you use?", title());
        tap("Weather");
        tap("Emergency numbers");
        next();
        assertEquals("Would you recommend the app?", title());
        tap("Yes");
        tap("I would like news by mail");
        ((EditText) find(screen(), "Your comments")).setText("More bike paths");
        next();

        TestScreen.until("the answers sent", () -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        phone.settle();
        assertTrue(phone.top() instanceof MainActivity_);
        JsonNode answers = new ObjectMapper().readTree(cms.posted(ANSWERS));
        assertEquals("SATISFACTION", answers.path("type").asText());
        assertEquals(31, answers.path("survey").path("id").asInt());
        assertEquals(Arrays.asList("3011", "3022", "3023", "3031", "3033", "3034"), selected(answers));
        assertEquals("More bike paths", answers.path("survey").path("screens").get(2).path("options").get(3).path("answer").asText());

        phone.launch();
        phone.elapse(8000);
        assertFalse("not offered again at start", phone.top() instanceof SurveyActivity_);
    }

    private static java.util.List<String> selected(JsonNode answers) {
        java.util.List<String> ids = new ArrayList<>();
        for (JsonNode screen : answers.path("survey").path("screens")) {
            for (JsonNode option : screen.path("options")) {
                if (option.path("selected").asBoolean()) {
                    ids.add(option.path("id").asText());
                }
            }
        }
        return ids;
    }

    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String title() {
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.container) == null ? null : screen();
        return screen == null ? null : ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    private void tap(String text) {
        find(screen(), text).performClick();
        TestScreen.idle();
    }

    private void next() {
        View button = screen().findViewById(R.id.button);
        assertTrue(button.isEnabled());
        button.performClick();
        TestScreen.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || view instanceof EditText && text.contentEquals(((EditText) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
