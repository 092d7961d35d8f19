/*
 * Hosts a DashboardFragment in which the user adds services to a dashboard, then returns the
 * dashboard id to the caller as RESULT_OK. The theme, the up arrow, the header and the validate
 * menu all depend on the dashboard mode extra. Leaving by back or by validate both call onComplete
 * first, which tells the fragment to apply its changes and sets the result, so the caller gets it
 * either way.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class DashboardAppendActivity extends AppCompatActivity {
    /**
     * These are the intent extra keys; the id key is also the key of the returned result extra.
     */
    public static final String EXTRA_DASHBOARD_ID = "dashboardId";
    public static final String EXTRA_DASHBOARD_MODE = "dashboardMode";

    private int dashboardId;
    private DashboardFragment dashboardFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate. It first tries the style named after the
        // theme id (theme id 7 gives ZenberelApp7), then the one named after the app id.
        // getIdentifier returns 0 when no style matches, and then the default theme stays.
        int resId = getResources().getIdentifier("ZenberelApp" + Config.getInstance().getThemeId(), "style", getPackageName());
        if (resId != 0) {
            setTheme(resId);
        } else {
            resId = getResources().getIdentifier("ZenberelApp" + ClientConfig.getInstance().appId, "style", getPackageName());
            if (resId != 0) {
                setTheme(resId);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_dashboard_append_activity);

        // A missing mode extra falls back to 3, and a missing id falls back to 0.
        int dashboardMode = getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, 3);
        dashboardId = getIntent().getIntExtra(EXTRA_DASHBOARD_ID, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
        toolbarDelegate.init(this, getResources().getString(R.string.lp_dashboard_add_services_title));

        ActionBar actionBar = getSupportActionBar();
        // Mode 3 shows the up arrow; any other mode removes the toolbar icon instead.
        if (dashboardMode == 3) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            toolbarDelegate.setIcon(null);
        }

        View headerView = findViewById(R.id.dashboard_header_layout);
        if (headerView != null) {
            // Only mode 4 shows the header and puts the app icon on the toolbar; the header is
            // hidden for every other mode.
            if (dashboardMode == 4) {
                headerView.setVisibility(View.VISIBLE);
                if (toolbar != null) {
                    ToolbarDelegate.setAppIcon(toolbar);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        }

        // After recreation the fragment manager has already restored the fragment in the
        // container, so it is reused instead of adding a second copy.
        if (savedInstanceState != null) {
            dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance(dashboardId, dashboardMode, null);
            getSupportFragmentManager().beginTransaction().add(R.id.container, dashboardFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The mode is read again from the intent with the same default, so only mode 4 gets the
        // validate action.
        int dashboardMode = getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, 3);
        if (dashboardMode == 4) {
            getMenuInflater().inflate(R.menu.lp_common_validate, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.validate);

        // The item exists only when the validate menu was inflated; it is tinted with the
        // toolbar's default color before being shown.
        if (menuItem != null) {
            ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, menuItem);
            menuItem.setVisible(true);

            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.validate) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super handles the back press, which may finish the activity and
        // deliver that result.
        onComplete();
        super.onBackPressed();
    }

    private void goBack() {
        onComplete();
        finish();
    }

    /**
     * This relies on onCreate having set dashboardFragment. The result intent carries the id read
     * from the launching intent.
     */
    public void onComplete() {
        dashboardFragment.applyChangesToDashboard();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DASHBOARD_ID, dashboardId);
        setResult(RESULT_OK, intent);
    }
}
