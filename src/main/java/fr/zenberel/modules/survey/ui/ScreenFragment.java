/*
 * Shows one survey screen and decides where the survey goes after it. The host calls setScreen
 * before the view is created. onViewCreated then applies the theme, title, image and description,
 * shows the navigation button when enabled, and adds a question delegate's view for screens with
 * options. The delegate reports changes through onAnswerUpdate, which toggles the button or moves
 * on at once. goToNextScreen then asks the weakly held listener to show the next screen or finish.
 */
package fr.zenberel.modules.survey.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.ui.delegate.Level1QuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.MixedQuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.MultiSelectQuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.SingleSelectQuestionDelegate;

import java.lang.ref.WeakReference;

public class ScreenFragment extends AbstractModuleFragment implements Level1QuestionDelegate.Level1QuestionListener {

    /**
     * Held weakly so the fragment does not keep its host alive; once cleared, navigation silently
     * does nothing.
     */
    private WeakReference<ScreenListener> listener;

    private FrameLayout button;

    @Nullable
    private Screen screen;

    /**
     * Null when the screen has no options or its field type has no matching delegate; lifecycle
     * and navigation methods check for that.
     */
    private Level1QuestionDelegate delegate;


    public static ScreenFragment newInstance() {
        Bundle args = new Bundle();
        ScreenFragment fragment = new ScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.survey_fragment_screen, container, false);
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a screen the inflated layout is left untouched and the button field stays unset.
        if (screen == null) {
            return;
        }

        ImageView backgroundImage = view.findViewById(R.id.background_image);
        ImageView screenImage = view.findViewById(R.id.screen_image);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        ViewGroup container = view.findViewById(R.id.container);

        ImageView buttonBgd = view.findViewById(R.id.button_bgd);
        TextView buttonText = view.findViewById(R.id.button_text);
        button = view.findViewById(R.id.button);


        if (screen.getTheme() != null) {
            // Background
            view.setBackgroundColor(screen.getTheme().getBackgroundColor());

            // title
            title.setTextColor(screen.getTheme().getTextColor());

            // description
            description.setTextColor(screen.getTheme().getTextColor());
            if (StringUtils.hasLength(screen.getDescription())) {
                description.setText(screen.getDescription());
                description.setVisibility(View.VISIBLE);
            }

            // navigation
            button.setBackgroundColor(screen.getTheme().getNavigationBackgroundColor());
            buttonText.setTextColor(screen.getTheme().getNavigationTextColor());

            // image
            if (screen.getTheme().isBackgroundImageEnabled() && StringUtils.hasLength(screen.getTheme().getBackgroundImageUrl())) {
                // Each image loads only when its flag is set and its URL is non-empty; fit and
                // centerCrop scale it to fill the view.
                Picasso.get().load(screen.getTheme().getBackgroundImageUrl()).fit().centerCrop().into(backgroundImage);
            }

            if (screen.getTheme().isNavigationBackgroundImageEnabled() && StringUtils.hasLength(screen.getTheme().getNavigationBackgroundImageUrl())) {
                Picasso.get().load(screen.getTheme().getNavigationBackgroundImageUrl()).fit().centerCrop().into(buttonBgd);
            }
        }

        // Title and the content below are set whether or not a theme exists; without a theme,
        // colors stay at the layout defaults.
        title.setText(screen.getTitle());

        if (StringUtils.hasLength(screen.getScreenImageURL())) {
            Picasso.get().load(screen.getScreenImageURL()).fit().centerCrop().into(screenImage);
        }

        if (StringUtils.hasLength(screen.getDescription())) {
            description.setText(screen.getDescription());
            description.setVisibility(View.VISIBLE);
        }

        // navigation
        if (screen.isNavigationEnabled()) {
            // The button gets a click handler only when navigation is enabled; otherwise answers
            // advance the screen from onAnswerUpdate.
            button.setVisibility(View.VISIBLE);
            buttonText.setText(screen.getNavigationLabel());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextScreen();
                }
            });
        }


        // Content
        if (CollectionUtils.hasItems(screen.getOptions())) {
            delegate = getDelegate(screen);
            if (delegate != null) {
                container.addView(delegate.buildView(container));
            }

            // A screen with validation starts with the button disabled until onAnswerUpdate sees
            // an answer; without validation, or without options, it starts enabled.
            button.setEnabled(!screen.isValidate());
        } else {
            button.setEnabled(true);
        }
    }


    @Nullable
    public Screen getScreen() {
        return screen;
    }

    @Nullable
    private Level1QuestionDelegate getDelegate(Screen screen) {
        if (screen.getFieldType() == null) {
            return null;
        }

        switch (screen.getFieldType()) {
            case MIXED:
                return new MixedQuestionDelegate(screen, this);
            case SINGLE_SELECT:
                return new SingleSelectQuestionDelegate(screen, this);
            case MULTI_SELECT:
                return new MultiSelectQuestionDelegate(screen, this);
            default:
                return null;
        }
    }


    /**
     * Stores both references for use when the view is created, since onViewCreated reads the
     * screen only once.
     */
    public void setScreen(Screen screen, ScreenListener listener) {
        this.screen = screen;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onAnswerUpdate() {
        if (screen != null) {
            // With navigation enabled the answer only gates the button: it is enabled once the
            // delegate reports an answer, or always when validation is off. Without navigation,
            // the first answer update advances immediately.
            if (screen.isNavigationEnabled()) {
                button.setEnabled(delegate.hasUserAnswered() || !screen.isValidate());
            } else {
                goToNextScreen();
            }
        }
    }


    private void goToNextScreen() {
        // Navigation needs a live listener and a screen; otherwise the click or update is dropped.
        if (listener == null || listener.get() == null) {
            return;
        }

        if (screen == null) {
            return;
        }
        // Starts from the screen's own target, which a selected option with a non-zero target
        // overrides. Example: screen target 12 with option target 0 keeps 12, while option target
        // 7 gives 7.
        long nextScreenId = screen.getNavigationScreenId();

        if (delegate != null) {
            // A failed checkAnswer stops navigation and keeps the user on this screen.
            if (!delegate.checkAnswer()) {
                return;
            }

            if (CollectionUtils.hasItems(screen.getOptions())) {
                Object answer = delegate.getAnswer();
                // Only an answer that is a single Screen.Option can redirect; any other answer
                // type keeps the screen target.
                if (answer != null && answer instanceof Screen.Option) {
                    Screen.Option option = (Screen.Option) answer;
                    if (option.getNavigationScreenId() != 0) {
                        nextScreenId = option.getNavigationScreenId();
                    }
                }
            }
        }


        // Zero means no further screen, so the survey is reported complete.
        if (nextScreenId == 0) {
            listener.get().onComplete();
        } else {
            listener.get().onNextScreen(nextScreenId);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (delegate != null) {
            delegate.onResume();
        }
    }


    @Override
    protected String getDefaultTitle() {
        // Falls back to the app_name string when the screen has no label.
        if (screen != null && StringUtils.hasLength(screen.getScreenLabel())) {
            return screen.getScreenLabel();
        } else {
            return getString(R.string.app_name);
        }
    }

    @Override
    public boolean onBackPressed() {
        // True only when the screen's position equals POSITION_START; false with no screen or no
        // position.
        return screen != null && screen.getPosition() != null && screen.getPosition().equals(Screen.POSITION_START);
    }


    /**
     * Implemented by the host: onComplete is called when the target id is 0, and onNextScreen with
     * the chosen id otherwise.
     */
    interface ScreenListener {
        void onComplete();
        void onNextScreen(long screenId);
    }
}
