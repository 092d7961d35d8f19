package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

/**
 * One radio button per option; choosing one deselects the others.
 */
public class SingleSelectQuestionDelegate extends Level1QuestionDelegate {

    public SingleSelectQuestionDelegate(@NonNull Screen screen, @NonNull Level1QuestionListener listener) {
        super(screen, listener);
    }

    @NonNull
    @Override
    public View buildView(@NonNull ViewGroup parent) {
        RadioGroup group = new RadioGroup(parent.getContext());
        final List<Screen.Option> options = screen.getOptions();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                RadioButton button = new RadioButton(parent.getContext());
                button.setId(View.generateViewId());
                button.setText(options.get(i).getLabel());
                applyTextColor(button);
                group.addView(button);
                if (options.get(i).isSelected()) {
                    group.check(button.getId());
                }
                button.setTag(options.get(i));
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                if (options != null) {
                    for (Screen.Option option : options) {
                        option.setSelected(checked != null && checked.getTag() == option);
                    }
                }
                listener.onAnswerUpdate();
            }
        });
        return group;
    }

    @Override
    public boolean hasUserAnswered() {
        return getAnswer() != null;
    }

    @Nullable
    @Override
    public Screen.Option getAnswer() {
        if (screen.getOptions() != null) {
            for (Screen.Option option : screen.getOptions()) {
                if (option.isSelected()) {
                    return option;
                }
            }
        }
        return null;
    }
}
