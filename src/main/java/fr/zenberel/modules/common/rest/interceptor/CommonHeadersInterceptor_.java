package fr.zenberel.modules.common.rest.interceptor;

import android.content.Context;

public final class CommonHeadersInterceptor_
        extends CommonHeadersInterceptor
{

    private Context context_;

    private CommonHeadersInterceptor_(Context context) {
        context_ = context;
    }

    /**
     * Builds a new instance on every call.
     */
    public static CommonHeadersInterceptor_ getInstance_(Context context) {
        return new CommonHeadersInterceptor_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }

}
