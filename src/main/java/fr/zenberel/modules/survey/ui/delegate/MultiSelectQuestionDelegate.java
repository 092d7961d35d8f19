package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * One check box per option; any number may be chosen.
 */
public class MultiSelectQuestionDelegate extends Level1QuestionDelegate {

    public MultiSelectQuestionDelegate(@NonNull Screen screen, @NonNull Level1QuestionListener listener) {
        super(screen, listener);
    }

    @NonNull
    @Override
    public View buildView(@NonNull ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (screen.getOptions() != null) {
            for (final Screen.Option option : screen.getOptions()) {
                CheckBox checkBox = new CheckBox(parent.getContext());
                checkBox.setText(option.getLabel());
                checkBox.setChecked(option.isSelected());
                applyTextColor(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        option.setSelected(checked);
                        listener.onAnswerUpdate();
                    }
                });
                layout.addView(checkBox);
            }
        }
        return layout;
    }

    @Override
    public boolean hasUserAnswered() {
        return getAnswer() != null;
    }

    @Nullable
    @Override
    public List<Screen.Option> getAnswer() {
        List<Screen.Option> selected = new ArrayList<>();
        if (screen.getOptions() != null) {
            for (Screen.Option option : screen.getOptions()) {
                if (option.isSelected()) {
                    selected.add(option);
                }
            }
        }
        return selected.isEmpty() ? null : selected;
    }
}
