package fr.zenberel.modules.common.rest.request;

import android.content.Context;

public final class BaseHttpRequestFactory_
        extends BaseHttpRequestFactory
{

    private Context context_;

    private BaseHttpRequestFactory_(Context context) {
        context_ = context;
    }

    /**
     * Builds a new instance on every call.
     */
    public static BaseHttpRequestFactory_ getInstance_(Context context) {
        return new BaseHttpRequestFactory_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }

}
