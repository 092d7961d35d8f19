/*
 * Builds RestClientProxy instances bound to a Context. Both the constructor and rebind run init_,
 * which sets the inherited interceptor, request factory and context, creates a fresh RestClient_,
 * and then calls configureRestClient.
 */
package fr.zenberel.modules.article.core.rest;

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
    // A new client is created on every init_, so rebind drops the previous client along with any
    // settings made on it.
    restClient = new RestClient_(context);
    configureRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
