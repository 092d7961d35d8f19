/*
 * Builds a RestClientProxy bound to an Android Context. Each getInstance_ call creates a new
 * proxy, and rebind repeats the whole setup against another context.
 */
package fr.zenberel.modules.newsletter.core.rest;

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
        // The context must be assigned before RestClient_ is constructed, because the new client
        // receives it.
        context = context_;
        restClient = new RestClient_(context);
        // Called last, after the client, interceptor and request factory fields are all set.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
