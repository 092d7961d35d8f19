/*
 * Shows the module configured to launch on startup once the view exists. It builds that module's
 * fragment from its Source factory and places it in the container, with a notification fragment
 * and a top navigation fragment added over it. The page title and back handling are then delegated
 * to that module.
 */
package fr.zenberel.app;

import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.notifications.ui.fragment.NotificationHomeFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The generated HomeFragment_ inflates this layout and calls afterViews, so that subclass is the
 * one to instantiate.
 */
@EFragment(resName = "lp_app_home_fragment")
public class HomeFragment extends AbstractModuleFragment {

    /**
     * Stays null until afterViews builds a module; getDefaultTitle and onBackPressed treat null as
     * having no module.
     */
    private AbstractModuleFragment launchModule;


    @AfterViews
    protected void afterViews() {
        Source launchOnStartupSource = Config.getInstance().getLaunchOnStartup();
        if (launchOnStartupSource != null) {
            FragmentBuilder launchModuleBuilder = launchOnStartupSource.getFactory().getFragmentBuilder(getContext(), launchOnStartupSource);
            // A fragment recreated by the system already has its children restored, so this check
            // keeps a second set from being stacked; launchModule then stays null on that
            // instance.
            if (launchModuleBuilder != null && getChildFragmentManager().getFragments().size() == 0) {
                launchModule = (AbstractModuleFragment) launchModuleBuilder.build();

                // replace empties the container first, then the two adds stack the notification
                // and top navigation fragments above the module in that order.
                final FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, launchModule, null)
                        .add(R.id.container, NotificationHomeFragment_.builder().build(), null)
                        .add(R.id.container, new TopNavigationFragment(), null);
                // Any exception from commit is swallowed; launchModule keeps the built fragment
                // either way.
                try {
                    ft.commit();
                } catch (Throwable e) {

                }
            }
        }
    }

    @Override
    protected String getDefaultTitle() {
        return launchModule == null ? null : launchModule.getTitle();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the launched module handles it; false lets the caller apply
        // its default behavior.
        if (launchModule != null && launchModule.onBackPressed())
            return true;

        return false;
    }
}
