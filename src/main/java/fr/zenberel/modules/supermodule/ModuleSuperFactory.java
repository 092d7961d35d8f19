/*
 * Registers this module under the key "supermodule" and returns a builder for its fragment. The
 * context and source arguments are not read, so every source gets the same builder.
 */
package fr.zenberel.modules.supermodule;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.supermodule.ui.ModuleSuperFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSuperFactory extends BaseModuleFactory {

  @Override
  public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
    return ModuleSuperFragment_.builder();
  }

  @NonNull
  @Override
  public String getKey() {
    return "supermodule";
  }

}
