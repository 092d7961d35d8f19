/*
 * Registers the dashboard module under the key "dashboard" and creates its fragment through
 * DashboardPagerFragment_'s builder. The context and source are ignored, so every dashboard source
 * gets the same builder, with no arguments set by this factory.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDashboardFactory extends BaseModuleFactory {

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
		return DashboardPagerFragment_.builder();
	}

	@Override
	@NonNull
	public String getKey() {
		return "dashboard";
	}
}
