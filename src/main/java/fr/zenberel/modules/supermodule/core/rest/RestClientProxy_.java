/*
 * Subclass that fills the base proxy's injected fields from a context and builds a new client for
 * each instance. rebind repeats the whole setup with the new context.
 */
package fr.zenberel.modules.supermodule.core.rest;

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
    // configureRestClient runs last, after the interceptor, request factory, context and client
    // are all assigned, so it can apply them to the new client.
    configureRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
