/*
 * Builds a RestClientProxy bound to a given Context. The constructor and rebind both run init_,
 * which fills the inherited interceptor, request factory, context and client fields, then calls
 * configureRestClient once they are all set.
 */
package fr.zenberel.modules.common.dashboard.rest;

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
        // The inherited context is assigned just above because the RestClient_ is built from that
        // field, not from context_.
        restClient = new RestClient_(context);
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
