package fr.zenberel.modules.newsletter;

import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.newsletter.core.NewslettersManager;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Newsletter sign-up form. The toolbar item sends it to the source's register endpoint; a
 * successful registration is remembered so the sign-up prompt is no longer shown.
 */
@EFragment(R.layout.lp_newsletter_fragment)
@OptionsMenu(R.menu.lp_newsletter_menu)
public class NewsLetterFragment extends AbstractModuleFragment {

    @Bean
    NewslettersManager manager;

    @Bean
    SettingsManager settingsManager;

    @ViewById
    CheckBox station;

    @ViewById
    CheckBox partenaire;

    @ViewById
    EditText firstName;

    @ViewById
    EditText lastName;

    @ViewById
    EditText mail;

    @ViewById
    TextView question;

    @AfterViews
    void afterViews() {
        manager.setSourceId(sourceId);
        question.setText(getString(R.string.lp_newsletter_question, getString(R.string.app_name)));
    }

    @OptionsItem
    void newsLetterOk() {
        String mailValue = mail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(mailValue).matches()) {
            mail.setError(getString(R.string.lp_newsletter_invalid_mail));
            return;
        }
        UiUtils.hideKeyboard(getView());
        setLoadingState(true);
        send(new NewslettersData(firstName.getText().toString().trim(), lastName.getText().toString().trim(), mailValue,
                station.isChecked(), partenaire.isChecked()));
    }

    @Background
    void send(NewslettersData newslettersData) {
        try {
            manager.sendNewsletterData(newslettersData);
            sendOk();
        } catch (RestException e) {
            Logger.warn("Newsletter registration failed", e);
            showRequestError();
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    void sendOk() {
        setLoadingState(false);
        settingsManager.setBooleanPref(NewsLetterUtil.KEY_REGISTERED, true);
        showToast(R.string.lp_newsletter_registered, Toast.LENGTH_LONG);
        removeFragment(1);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void showRequestError() {
        setLoadingState(false);
        showToast(R.string.lp_newsletter_error, Toast.LENGTH_LONG);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_newsletter_title);
    }
}
