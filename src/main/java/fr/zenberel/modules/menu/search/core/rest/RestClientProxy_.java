package fr.zenberel.modules.menu.search.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

/**
 * Wires a RestClientProxy to an Android context by filling its inherited fields and building a new
 * REST client for it.
 */
public final class RestClientProxy_ extends RestClientProxy {

    private Context appContext;

    private RestClientProxy_(Context context) {
        appContext = context;
        init_();
    }

    /**
     * Each call makes a new instance, so nothing is shared between callers.
     */
    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(appContext);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(appContext);
        context = appContext;
        restClient = new RestClient_(appContext);
        // This runs last, after every field it could read has been assigned.
        configureRestClient();
    }

    /**
     * Rebinding reruns init_, so it replaces the client and its template rather than reusing them.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
