/*
 * Builds and runs a settings screen as a recycler list of group headers and clickable preference
 * rows, and reacts to taps on those rows. load assembles the rows from the current client
 * configuration, the settings manager and the two injected URLs, then installs a fresh adapter
 * that routes clicks back to onItemClick. Most choices write a setting through SettingsManager and
 * then offer to relaunch the app, because the new value is only picked up after a restart. Tapping
 * the version row four times opens a diagnostics dialog and copies its text to the clipboard.
 */
package fr.zenberel.modules.settings.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.settings.R;
import fr.zenberel.modules.settings.model.PreferenceGroup;
import fr.zenberel.modules.settings.model.PreferenceItem;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class SettingsFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<PreferenceGroup> {

    /**
     * Read by load to decide whether the CGU row is shown, and by the click handler as the page to
     * open.
     */
    private String cguUrl;
    private String editorInfo;
    /**
     * Rebuilt on every load call and reused by the diagnostics dialog, so that dialog shows the
     * text of the last load.
     */
    private String version;

    /**
     * Counts taps on the version row; it resets to zero each time the diagnostics dialog opens.
     */
    private int hiddenFeatureClickCount;

    @Bean
    SettingsManager settingsManager;
    @Bean
    PushManager pushManager;


    /**
     * The list is built synchronously, so the data state can be set right after load with no
     * loading phase; swipe-to-refresh is disabled because nothing reloads the list.
     */
    @AfterViews
    @Override
    protected void afterViews() {
        setEnabledSwipeRefreshLayout(false);

        load(0);
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override
    protected void load(int page) {
        // The page argument is ignored; the whole list is rebuilt on each call, and nothing is
        // built while the fragment has no context.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        final ArrayList<PreferenceGroup> items = new ArrayList<>();

        // Language

        if (ClientConfig.getInstance().isCustomerTypeMountain()) {

            // The internationalization and unit rows are only offered for the mountain customer
            // type; for other types the list starts at the support group.
            final PreferenceGroup preferenceGroup =
                    new PreferenceGroup(getString(R.string.lp_settings_internationalization));
            items.add(preferenceGroup);

            final Locale selectedLocale = settingsManager.getSelectedLocale();
            // A null locale means the app follows the device language, shown as the "auto" label.
            if (selectedLocale == null) {
                items.add(new PreferenceItem(context, PreferenceItem.Type.LANGUAGE, getString(R.string.lp_settings_auto)));
            } else {
                items.add(new PreferenceItem(context, PreferenceItem.Type.LANGUAGE, selectedLocale.getDisplayName()));
            }

            final ArrayList<Config.Version> versions = Config.getInstance().getVersions();
            // The app-version row appears only when more than one version exists, and shows the
            // name of the entry whose id matches the active config; if none matches, no row is
            // added.
            if (versions != null && versions.size() > 1) {
                final int id = Config.getInstance().getId();
                for (Config.Version version : versions) {
                    if (version.id == id) {
                        items.add(new PreferenceItem(context, PreferenceItem.Type.VERSION_APP, version.name));
                        break;
                    }
                }
            }

            // Temperature / distance
            items.add(
                    new PreferenceItem(
                            context,
                            PreferenceItem.Type.TEMPERATURE,
                            getString(settingsManager.isTemperatureUnitMetric() ? R.string.lp_settings_temperature_celsius : R.string.lp_settings_temperature_fahrenheit)
                    )
            );
            items.add(
                    new PreferenceItem(
                            context,
                            PreferenceItem.Type.DISTANCE,
                            getString(settingsManager.isDistanceUnitMetric() ? R.string.lp_settings_unit_metric : R.string.lp_settings_unit_imperial)
                    )
            );
        }

        // Support

        final PreferenceGroup preferenceGroup =
                new PreferenceGroup(getString(R.string.lp_settings_support));
        // Support rows always include contact, rate and issue; tutorial, CGU and editor info
        // depend on runtime checks.
        items.add(preferenceGroup);

        if(TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())){
            items.add(new PreferenceItem(context, PreferenceItem.Type.TUTORIAL, null));
        }

        items.add(new PreferenceItem(context, PreferenceItem.Type.CONTACT, null));
        items.add(new PreferenceItem(context, PreferenceItem.Type.RATE, null));
        items.add(new PreferenceItem(context, PreferenceItem.Type.ISSUE, null));

        // cguUrl and editorInfo are read only here and on click, so a setter called after load
        // takes effect only on the next load.
        if (StringUtils.hasLength(cguUrl)) {
            items.add(new PreferenceItem(context, PreferenceItem.Type.CGU, null));
        }

        if (StringUtils.hasLength(editorInfo)) {
            items.add(new PreferenceItem(context, PreferenceItem.Type.INFO, null));
        }

        // Version

        final PreferenceGroup preferenceGroup2 =
                new PreferenceGroup(getString(R.string.lp_settings_version));
        items.add(preferenceGroup2);

        version = "1.6 (2019121709)";
        String base = ClientConfig.getInstance().rootUrl.replace("cms", "");
        version += "-" + base
                .substring(base.indexOf("https://") + 8,
                        base.indexOf("."));

        final PreferenceItem item =
                new PreferenceItem(PreferenceItem.Type.VERSION, version);
        items.add(item);

        // A new adapter replaces any previous one, so calling load again does not duplicate rows.
        final SettingsAdapter adapter = new SettingsAdapter();
        adapter.addAll(items);
        adapter.setOnClickListener(this);

        recyclerView.setAdapter(adapter);


    }

    /**
     * Offers "auto" at index 0 followed by every available locale, each named in its own language.
     */
    private void showLanguagesPopup() {
        final ArrayList<Locale> availableLocales = LanguageHelper.getAvailableLocales(getResources());
        CharSequence[] languages = new CharSequence[availableLocales.size() + 1];
        languages[0] = getString(R.string.lp_settings_auto);
        for (int i = 0; i < availableLocales.size(); i++) {
            Locale locale = availableLocales.get(i);
            languages[i + 1] = locale.getDisplayLanguage(locale);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.lp_settings_language)
                .setItems(languages, (dialog, which) -> {
                    // Index 0 clears the choice; any other index is shifted by one, so index 2
                    // selects availableLocales.get(1).
                    settingsManager.setSelectedLocale(which == 0 ? null : availableLocales.get(which - 1));
                    // The cache is cleared so that data fetched in the old language is not reused
                    // after the restart.
                    CacheManager_.getInstance_(getContext()).clear();
                    showRestartDialog();
                });
        builder.create().show();
    }

    private void showAppSwitchPopup() {
        final ArrayList<Config.Version> versions = Config.getInstance().getVersions();
        // Dialog labels follow the order of versions, so the tapped index maps straight back to
        // the same list entry.
        CharSequence[] languages = new CharSequence[versions.size()];
        int i = 0;
        for (Config.Version version : versions) {
            languages[i] = version.name;
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.lp_settings_version)
                .setItems(languages, (dialog, which) -> {
                    // The chosen version id is forced only for the next config load; the restart
                    // dialog that follows triggers that reload.
                    ConfigLoaderManager.temporaryForceAppId(versions.get(which).id);
                    showRestartDialog();
                });
        builder.create().show();
    }

    /**
     * Joins the version text, push registration id, user id and the first line of the git asset,
     * copies the result to the clipboard and also shows it in a dialog.
     */
    private void displayDevInfoDialog() {
        final String info = version + "\n" +
                "Push Id : " + pushManager.getRegistrationId() + "\n" +
                "Uid : " + settingsManager.getUid() + "\n" +
                "Git : " +getGitCommitHash();

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null) {
            ClipData clip = ClipData.newPlainText("ids", info);
            clipboard.setPrimaryClip(clip);
        }

        DialogUtils.simpleDialog(getActivity(), "Info", info);
    }

    /**
     * Returns the first line of the "git.log" asset, or an empty string when the asset is missing,
     * empty or unreadable; read errors are deliberately ignored.
     */
    @NonNull
    private String getGitCommitHash() {
        BufferedReader reader = null;
        String hash = "";
        try {
            reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("git.log"), "UTF-8"));
            String line = reader.readLine();

            if(line != null)
                hash = line;
        } catch (IOException e) {
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return hash;
    }

    /**
     * The dialog's only button relaunches the app, which applies the setting just changed.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.lp_settings_restart_description);
        builder.setNeutralButton(android.R.string.ok, (dialog, which) -> restart());
        builder.show();
    }

    private void restart() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The package's own launch intent restarts the app from its entry activity; if there
            // is none, or the fragment is detached, nothing happens.
            final Intent i = activity.getBaseContext().getPackageManager().
                    getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            if (i != null) {
                // The flags ask Android to clear the existing activity stack so the old screens
                // are not kept behind the new start.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
    }

    public void setEditorInfo(String editorInfo) {
        this.editorInfo = editorInfo;
    }

    @Override
    protected String getDefaultTitle() {
        // No default title is supplied for this screen.
        return null;
    }

    public void setCguUrl(String cguUrl) {
        this.cguUrl = cguUrl;
    }

    /**
     * Header rows are plain PreferenceGroup instances and are ignored; only PreferenceItem rows
     * carry a type to act on.
     */
    @Override
    public void onItemClick(int position, PreferenceGroup group) {
        if (!(group instanceof PreferenceItem)) {
            return;
        }
        final PreferenceItem item = (PreferenceItem) group;
        switch (item.type) {
            case LANGUAGE:
                showLanguagesPopup();
                break;
            case VERSION_APP:
                showAppSwitchPopup();
                break;
            case TEMPERATURE:
                AlertDialog.Builder builderTemp = new AlertDialog.Builder(getContext());
                CharSequence[] temp = {
                        getString(R.string.lp_settings_temperature_celsius),
                        getString(R.string.lp_settings_temperature_fahrenheit)};

                builderTemp.setTitle(R.string.lp_settings_temperature)
                        .setItems(temp, (dialog, which) -> {
                            // Index 0 is the metric option in both unit dialogs, so which == 0
                            // stores metric.
                            settingsManager.setTemperatureUnitMetric(which == 0);
                            showRestartDialog();
                        });
                builderTemp.create().show();
                break;
            case DISTANCE:
                AlertDialog.Builder builderDist = new AlertDialog.Builder(getContext());
                CharSequence[] dist = {
                        getString(R.string.lp_settings_unit_metric),
                        getString(R.string.lp_settings_unit_imperial)};
                builderDist.setTitle(R.string.lp_settings_distance)
                        .setItems(dist, (dialog, which) -> {
                            settingsManager.setDistanceUnitMetric(which == 0);
                            showRestartDialog();
                        });
                builderDist.create().show();
                break;
            case TUTORIAL:
                // Availability is checked again at tap time, because the language can change after
                // the list was built.
                if(TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())) {
                    final Intent intent = new Intent(getContext(), TutorialActivity.class);
                    IntentUtils.safelyStartActivity(getContext(), intent);
                }
                break;
            case CONTACT:
                // The address is found by resource name in the app package, so that package must
                // define a "contact_mail" string; the support address below is looked up the same
                // way.
                IntentUtils.launchMail(getActivity(),
                        getString(getResources().getIdentifier("contact_mail",
                                "string", getActivity().getPackageName())), null);
                break;
            case RATE:
                // The store opens only after the user confirms the warning dialog.
                DialogUtils.confirmDialog(getActivity(), R.string.lp_settings_rate, R.string.lp_settings_rate_app_warning, (dialog, which) ->
                        IntentUtils.launchPlayStore(getActivity(), getActivity().getPackageName())
                ).show();
                break;
            case ISSUE:
                IntentUtils.launchMail(getActivity(), getString(getResources().getIdentifier(
                        "contact_support_mail", "string",
                        getActivity().getPackageName())), null);
                break;
            case CGU:
                // CGU and editor info are opened as web pages built from the stored URLs.
                Config.showUi(getContext(), Config.getWeb(null, cguUrl), null);
                break;
            case INFO:
                Config.showUi(getContext(), Config.getWeb(null, editorInfo), null);
                break;
            case VERSION:
                // Three taps do nothing; the fourth opens the dialog and the count restarts at
                // zero.
                hiddenFeatureClickCount++;
                if(hiddenFeatureClickCount >= 4) {
                    hiddenFeatureClickCount = 0;
                    displayDevInfoDialog();
                }
                break;
        }
    }
}
