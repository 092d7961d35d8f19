package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;

/**
 * Builds the answer view of a screen from its options and writes the user's choices back into
 * them (selected flag, text answer), telling the listener after every change.
 */
public abstract class Level1QuestionDelegate {

    @NonNull
    protected final Screen screen;

    @NonNull
    protected final Level1QuestionListener listener;

    public Level1QuestionDelegate(@NonNull Screen screen, @NonNull Level1QuestionListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    @NonNull
    public abstract View buildView(@NonNull ViewGroup parent);

    public abstract boolean hasUserAnswered();

    /**
     * A screen that needs validation can only be left once answered.
     */
    public boolean checkAnswer() {
        return !screen.isValidate() || hasUserAnswered();
    }

    /**
     * The chosen Screen.Option for a single choice, the list of answered options otherwise, or
     * null when nothing is answered.
     */
    @Nullable
    public abstract Object getAnswer();

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Option texts follow the screen's theme.
     */
    protected void applyTextColor(@NonNull TextView textView) {
        if (screen.getTheme() != null) {
            textView.setTextColor(screen.getTheme().getTextColor());
        }
    }

    public interface Level1QuestionListener {
        void onAnswerUpdate();
    }
}
