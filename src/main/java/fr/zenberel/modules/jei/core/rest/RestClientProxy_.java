/*
 * Builds the proxy from an Android context by filling the inherited interceptor, request factory
 * and context fields, plus a new RestClient_, and then runs the base configuration.
 */
package fr.zenberel.modules.jei.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_ extends RestClientProxy {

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
        // Called only after every field is assigned, including the fresh restClient that the two
        // getters above return.
        configureRestClient();
    }

    /**
     * Replaces the context and repeats init_, so a new RestClient_ with an empty root URL is
     * created and configured again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
