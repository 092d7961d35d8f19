package fr.zenberel.app;

import fr.zenberel.modules.appswitch.ModuleAppSwitchFactory;
import fr.zenberel.modules.classicsocial.ModuleClassicSocialFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.help.ModuleHelpFactory;
import fr.zenberel.modules.jei.ModuleJEIFactory;
import fr.zenberel.modules.newsletter.NewsLetterFactory;
import fr.zenberel.modules.notifications.ModuleNotificationFactory;
import fr.zenberel.modules.supermodule.ModuleSuperFactory;
import fr.zenberel.modules.weather.ModuleWeatherFactory;

import org.androidannotations.annotations.EApplication;

/**
 * Application used by the CMS build. Its factories are registered ahead of the shared ones in
 * AbstractApplication.
 */
@EApplication
public class CMSApplication extends AbstractApplication {

    @Override
    public BaseModuleFactory[] getModulesFactories()
    {
        //module CMS commmuns
        return new BaseModuleFactory[] {
                new ModuleDynamicFactory(),
                new ModuleHelpFactory(),
                new ModuleJEIFactory(),
                new NewsLetterFactory(),
                new ModuleNotificationFactory(),
                new ModuleSuperFactory(),
                new ModuleWeatherFactory(),
                new ModuleClassicSocialFactory(),
                new ModuleAppSwitchFactory(),
        };
    }
}
