/*
 * Generated subclass that fills in the proxy's collaborators for a context: the header
 * interceptor, the request factory, the context and a fresh RestClient_. It then hands over to the
 * base configureRestClient. rebind repeats the whole wiring for a new context.
 */
package fr.zenberel.modules.appswitch.core.rest;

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
        restClient = new RestClient_(context_);
        // Runs last, once every field assigned above is set.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
