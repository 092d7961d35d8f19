/*
 * Hosts the app-switch screen. Once views are bound, it places an AppSwitchFragment for the
 * current sourceId into the container. It closes itself when the configuration finishes loading.
 * Back navigation is refused until the manager reports at least one selected app.
 */
package fr.zenberel.modules.appswitch.ui;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "lp_appswitch_container")
public class AppSwitchActivity extends AbstractActivity implements ConfigLoaderManager.OnConfigurationLoaded {
	
	@AfterViews
	protected void afterViews() {
		// Uses replace rather than add, so each rerun of afterViews (it runs on every
		// setContentView) still leaves a single fragment in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, AppSwitchFragment_.builder().sourceId(sourceId).build(), null).commit();
	}

	@Override
	public void onBackPressed() {
		AppSwitchManager manager = AppSwitchManager_.getInstance_(this);
		manager.setSourceId(sourceId);

		if (manager.getSelectedApps().size() > 0) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationLoaded() {
		finish();
	}

	@Override
	public void onConfigurationError() {

	}
}
