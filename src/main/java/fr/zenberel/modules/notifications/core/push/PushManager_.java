/*
 * Builds a PushManager whose collaborators (REST proxy, settings, cache and context) are wired
 * from a Context, and moves forced registration sends off the caller's thread. Each getInstance_
 * call constructs a new object and wires it through init_, and rebind repeats that wiring with
 * another Context.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class PushManager_
    extends PushManager
{

    private Context context_;

    private PushManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PushManager_ getInstance_(Context context) {
        return new PushManager_(context);
    }

    /**
     * Assigns the inherited fields that the superclass methods read, so it must run before any of
     * those methods is called.
     */
    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void forceSendRegistration(@Nullable final String registrationId) {
        // Returns at once; the superclass send runs later on the executor's worker, and any
        // Throwable it raises goes to the default uncaught-exception handler instead of back to
        // the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    PushManager_.super.forceSendRegistration(registrationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
