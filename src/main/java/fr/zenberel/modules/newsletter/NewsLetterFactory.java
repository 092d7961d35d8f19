package fr.zenberel.modules.newsletter;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleKeys;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory registered under the "newsletter" key; its screen is the sign-up form.
 */
public class NewsLetterFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return ModuleKeys.NewsLetter;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return NewsLetterFragment_.builder();
    }
}
