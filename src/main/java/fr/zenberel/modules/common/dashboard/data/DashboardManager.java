package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.dashboard.rest.RestClientProxy_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;

/**
 * DashboardManager will coordinate dashboard customization.
 */
public class DashboardManager {
    /**
     * The static instance of the DashboardManager.
     */
    private static DashboardManager instance = null;

    /**
     * The key used to save the fact that a Dashboard has been sent.
     */
    private static final String DASHBOARD_SAVED = "DASHBOARD_SAVED";

    /**
     * Where the dashboard are cached.
     */
    private final SparseArrayCompat<Dashboard> dashboards = new SparseArrayCompat<>();

    /**
     * @return the Dashboard Manager instance.
     */
    @NonNull
    public static DashboardManager getInstance() {
        // Created lazily on first call. The check is not synchronized, so callers are expected to
        // be on one thread.
        if (instance == null) {
            instance = new DashboardManager();
        }
        return instance;
    }

    /**
     * Return The dashboard linked to the reference, if no dashboard is associated then the first is returned.
     * If no dashboard configuration exists then a default one is used.
     * @param ctx the Android  context.
     * @param reference the reference to identify this dashboard
     * @return The dashboard linked to the reference.
     */
    @NonNull
    public Dashboard getDashboard(final @NonNull Context ctx,
                                  final int reference) {
        // Dashboards are cached under the requested reference, even when a fallback configuration
        // was used. The same dashboard is returned until clearDashboardCache.
        Dashboard dashboard = this.dashboards.get(reference);
        if (dashboard == null) {
            DashboardConfiguration config = Config.getInstance().getDashboard(reference);
            if (config == null) { // try to get the first one if no reference matches
                final ArrayList<DashboardConfiguration> dashboards = Config.getInstance().getDashboards();
                if (CollectionUtils.hasItems(dashboards)) {
                    config = dashboards.get(0);
                }
            }
            if (config == null) { // then default !
                // The default uses OFF, so loadCustomization and the send below do nothing for it.
                config = new DashboardConfiguration(-1,
                        -1L, DashboardCustomization.OFF, false, false,
                        null, null, null, null, null, null,
                        null, 0, new ImageConfig(null), new ImageConfig(null), false);
            }
            dashboard = new Dashboard(config);
            // Loading must follow construction so the saved list replaces the default visible list
            // before it is cached and sent.
            dashboard.loadCustomization();
            this.dashboards.put(reference, dashboard);
            // A send is only attempted on a cache miss.
            this.sendDashboardCustomization(ctx, dashboard);
        }
        return dashboard;
    }

    /**
     * Send dashboard Customization to the server if we should.
     * @param ctx the Android  context.
     * @param dashboard the dashboard to be sent.
     */
    private void sendDashboardCustomization(@NonNull final Context ctx,
                                            @NonNull final Dashboard dashboard) {
        // we send a customization if  it's enabled and we haven't send it before.
        if (dashboard.getConfiguration().customization != DashboardCustomization.OFF
                && !Hawk.get(DASHBOARD_SAVED, false)) {

            // The flag is set before the thread starts, so a second dashboard built meanwhile does
            // not send again.
            Hawk.put(DASHBOARD_SAVED, true);

            // The network call runs off the calling thread; the dashboard's visible list is read
            // on this thread.
            new Thread() {
                @Override
                public void run() {
                    final DashboardCustomizationInformation dashboardCustomizationInformation = new DashboardCustomizationInformation();
                    dashboardCustomizationInformation.appId = String.valueOf(Config.getInstance().getId());
                    dashboardCustomizationInformation.uid = SettingsManager_.getInstance_(ctx).getUid();
                    dashboardCustomizationInformation.tiles = dashboard.getAllVisibleWidgetCustomization(ctx);

                    try {
                        RestClientProxy_.getInstance_(ctx).saveDashboard(dashboardCustomizationInformation);
                    } catch (final Throwable e) {
                        Logger.warn("", e);
                        Hawk.put(DASHBOARD_SAVED, false);
                    }
                }
            }.start();
        }
    }

    /**
     * For the next call only it will force the dashboard to be sent.
     */
    public void forceSendDashboardCustomization() {
        // Nothing is sent here; the send happens at the next dashboard built by getDashboard.
        Hawk.put(DASHBOARD_SAVED, false);
    }


    /**
     * Make sure we are not keeping any Old reference of dashboard.
     */
    public void clearDashboardCache() {
        // The next getDashboard call rebuilds the dashboard and reloads its customization from
        // Hawk.
        this.dashboards.clear();
    }
}
