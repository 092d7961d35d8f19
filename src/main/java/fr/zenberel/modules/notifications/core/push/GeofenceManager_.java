/*
 * Concrete GeofenceManager that wires its dependencies from a Context and runs its two background
 * methods on BackgroundExecutor. getInstance_ creates a new instance on every call, so Hawk and
 * the cache hold the shared state, not the object. init_ fills each injected field from that
 * type's getInstance_ factory. rebind swaps the context and wires everything again. updateZones
 * and sendCurrentZonesIfNecessary queue the superclass method and pass any Throwable to the
 * default uncaught exception handler.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class GeofenceManager_
        extends GeofenceManager {
    private Context context_;

    private GeofenceManager_(Context context) {
        this.context_ = context;
        init_();
    }

    public static GeofenceManager_ getInstance_(Context context) {
        return new GeofenceManager_(context);
    }

    private void init_() {
        this.restClientProxy = RestClientProxy_.getInstance_(this.context_);
        this.settingsManager = SettingsManager_.getInstance_(this.context_);
        this.locationManager = LocationManager_.getInstance_(this.context_);
        this.cacheManager = CacheManager_.getInstance_(this.context_);
        // Also sets the superclass's @RootContext field, which getPendingIntent and
        // sendNotification use.
        this.context = this.context_;
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    public void updateZones() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GeofenceManager_.super.updateZones();
                } catch (Throwable th) {
                    // Forwards the failure so it is not silently lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    public void sendCurrentZonesIfNecessary() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GeofenceManager_.super.sendCurrentZonesIfNecessary();
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
