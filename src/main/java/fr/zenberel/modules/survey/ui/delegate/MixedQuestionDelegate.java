package fr.zenberel.modules.survey.ui.delegate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Each option is answered by its own field type: SINGLE_SELECT options are radio buttons that
 * exclude each other, MULTI_SELECT options are check boxes and TEXT options are text fields
 * whose text is the option's answer.
 */
public class MixedQuestionDelegate extends Level1QuestionDelegate {

    private final List<RadioButton> radioButtons = new ArrayList<>();

    @Nullable
    private View view;

    public MixedQuestionDelegate(@NonNull Screen screen, @NonNull Level1QuestionListener listener) {
        super(screen, listener);
    }

    @NonNull
    @Override
    public View buildView(@NonNull ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        radioButtons.clear();
        if (screen.getOptions() != null) {
            for (final Screen.Option option : screen.getOptions()) {
                if (option.getFieldType() == Screen.FieldType.TEXT) {
                    EditText editText = new EditText(parent.getContext());
                    editText.setHint(option.getLabel());
                    editText.setText(option.getAnswer());
                    applyTextColor(editText);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            option.setAnswer(s.toString());
                            option.setSelected(StringUtils.hasLength(s));
                            listener.onAnswerUpdate();
                        }
                    });
                    layout.addView(editText);
                } else if (option.getFieldType() == Screen.FieldType.SINGLE_SELECT) {
                    final RadioButton radioButton = new RadioButton(parent.getContext());
                    radioButton.setText(option.getLabel());
                    radioButton.setChecked(option.isSelected());
                    radioButton.setTag(option);
                    applyTextColor(radioButton);
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            option.setSelected(checked);
                            if (checked) {
                                for (RadioButton other : radioButtons) {
                                    if (other != radioButton) {
                                        other.setChecked(false);
                                    }
                                }
                            }
                            listener.onAnswerUpdate();
                        }
                    });
                    radioButtons.add(radioButton);
                    layout.addView(radioButton);
                } else {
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
        }
        view = layout;
        return layout;
    }

    @Override
    public boolean hasUserAnswered() {
        return getAnswer() != null;
    }

    /**
     * The selected options, text options counting as selected once they hold text.
     */
    @Nullable
    @Override
    public List<Screen.Option> getAnswer() {
        List<Screen.Option> answered = new ArrayList<>();
        if (screen.getOptions() != null) {
            for (Screen.Option option : screen.getOptions()) {
                if (option.isSelected()) {
                    answered.add(option);
                }
            }
        }
        return answered.isEmpty() ? null : answered;
    }

    /**
     * The keyboard opened for a text option goes away with the screen.
     */
    @Override
    public void onPause() {
        UiUtils.hideKeyboard(view);
    }
}
