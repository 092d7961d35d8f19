/*
 * Wires RestClientProxy from an Android Context. getInstance_ and rebind both run init_, which
 * fills the inherited fields, builds a fresh RestClient_ and finally configures it.
 */
package fr.zenberel.modules.dynamic.core.rest;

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
        // The client is created after the interceptor, request factory and context are assigned,
        // and configureRestClient runs only once all of them are set.
        restClient = new RestClient_(context);
        configureRestClient();
    }

    /**
     * rebind repeats the whole wiring, so a new RestClient_ replaces the previous one along with
     * any settings made on it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
