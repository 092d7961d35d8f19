/*
 * Connects the feed module to the shared module framework. It supplies the key "jei", a builder
 * for the full-screen list fragment, and a flipping widget that a dedicated adapter drives.
 */
package fr.zenberel.modules.jei;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.jei.ui.JEIFragment_;
import fr.zenberel.modules.jei.ui.widget.JEIWidgetAdapter;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleJEIFactory extends BaseModuleFactory {
	
	@Override
	@NonNull
	public String getKey() {
		// A fixed lowercase identifier returned to the base factory, so anything that compares
		// module keys must use exactly this string.
		return "jei";
	}
	
	@Override
	protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull final Context context,
																						@NonNull final Source source) {
		// Context and source are ignored here, and the builder is returned with no arguments set
		// on it.
		return JEIFragment_.builder();
	}
	
	@Override
	protected BaseWidgetView buildDynamicWidgetView(@NonNull final WidgetHolder widget,
													@NonNull final ViewGroup container) {
		final FlippingWidgetView flipper = new FlippingWidgetView(container, widget);
		// The flipper is passed into its own adapter and also receives it, so each refers to the
		// other; the view returned is whatever setAdapter gives back.
		return flipper.setAdapter(new JEIWidgetAdapter(container.getContext(), flipper, widget));
	}
}
