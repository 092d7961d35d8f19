package fr.zenberel.app.ad;

import android.content.Context;

public final class AdManager_ extends AdManager {
    private Context context_;

    private AdManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call rather than sharing one.
     */
    public static AdManager_ getInstance_(Context context) {
        return new AdManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
