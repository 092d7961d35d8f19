package fr.zenberel.modules.common;

import android.app.Application;

/**
 * Application base of the apps. Gives static code (PreferenceUtils) the running application.
 */
public class LumiApp extends Application {

    private static LumiApp instance;

    public static LumiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
