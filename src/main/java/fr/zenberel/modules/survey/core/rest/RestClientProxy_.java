/*
 * Builds a RestClientProxy tied to an Android Context. getInstance_ and rebind both store the
 * context and run init_, which creates the header interceptor, request factory and RestClient_
 * from that context. Only then does it call configureRestClient, so the client is set up with
 * those fresh helpers.
 */
package fr.zenberel.modules.survey.core.rest;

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
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
