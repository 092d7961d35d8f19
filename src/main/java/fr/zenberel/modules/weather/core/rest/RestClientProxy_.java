/*
 * Builds the REST proxy for an Android Context, filling the inherited header interceptor, request
 * factory, context and client fields, then calling configureRestClient.
 */
package fr.zenberel.modules.weather.core.rest;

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

  /**
   * configureRestClient is called last, once all four fields are assigned, so the new client
   * created on each rebind is configured as well.
   */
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
