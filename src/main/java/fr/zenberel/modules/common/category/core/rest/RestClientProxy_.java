/*
 * Builds a RestClientProxy whose collaborators all come from one Android Context: init_ fills the
 * header interceptor, request factory and context, then creates a RestClient_ from that context
 * and configures it. getInstance_ makes a new proxy on every call, and rebind rebuilds all of them
 * from another context.
 */
package fr.zenberel.modules.common.category.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
    extends RestClientProxy
{

    private Context appContext;

    private RestClientProxy_(Context context) {
        super();
        appContext = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(appContext);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(appContext);
        context = appContext;
        // Runs after the context field is set so the client gets the new context, and
        // configureRestClient comes last so it sees every field already filled.
        restClient = new RestClient_(context);
        configureRestClient();
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
