/*
 * Builds a RestClientProxy bound to an Android context. Each getInstance_ call makes a new
 * instance, and init_ fills the inherited interceptor, request factory and context before creating
 * the client and calling configureRestClient.
 */
package fr.zenberel.modules.common.item.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
        extends RestClientProxy
{

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context);
        configureRestClient();
    }

    /**
     * Re-runs the whole setup with the new context, replacing the client object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
