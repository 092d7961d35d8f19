/*
 * Settings screen host: once its views exist it builds the inner settings list fragment, passes on
 * the terms URL and editor text from its arguments, and puts that fragment into the content
 * container.
 */
package fr.zenberel.modules.settings.ui;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.settings.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(resName = "lp_settings_main")
public class MainSettingsFragment extends AbstractModuleFragment {

    @FragmentArg
    String cguUrl;
    @FragmentArg
    String editorInfo;

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.settings_title);
    }

    @AfterViews
    void afterViews() {
        SettingsFragment settingsFragment = SettingsFragment_.builder().build();
        settingsFragment.setEditorInfo(editorInfo);
        settingsFragment.setCguUrl(cguUrl);
        // replace drops any fragment already in the container, so a recreated view does not stack
        // copies.
        getChildFragmentManager().beginTransaction().replace(R.id.content, settingsFragment).commit();
    }
}
