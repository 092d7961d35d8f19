/*
 * Builds a RestClientProxy bound to an Android context. init_ fills the inherited collaborators
 * from that context, creates a fresh RestClient_, and then calls configureRestClient, which
 * therefore always sees a client that is already assigned.
 */
package fr.zenberel.modules.common.config.rest;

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
     * Rebinding reruns all of init_, so the interceptor, the request factory and the REST client
     * are all recreated for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
