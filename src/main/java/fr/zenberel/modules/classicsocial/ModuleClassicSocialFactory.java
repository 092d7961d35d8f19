package fr.zenberel.modules.classicsocial;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleClassicSocialFactory extends BaseModuleFactory
{

    @NonNull
    @Override
    public String getKey()
    {
        return "web";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source)
    {
        LocalizedString localizedUrl = source.contains("url") ? source.getLocalizedString("url") : null;
        String url = localizedUrl != null ? localizedUrl.get() : null;

        // When true, the method returns null instead of a builder, so no in-app fragment is built.
        boolean openOutApp = source.getBoolean("openOutApp", false);
        if (openOutApp)
        {
            IntentUtils.launchWebBrowser(context, url);
            return null;
        }
        if ("ZIP".equals(source.getString("type")) && url != null && url.startsWith("file://"))
        {
            return ModuleClassicSocialFragment_.builder()
                    .zipId(url.substring(7));
        }

        // An empty url here ends in the fragment's error view.
        return ModuleClassicSocialFragment_.builder()
                .url(url);
    }
}
