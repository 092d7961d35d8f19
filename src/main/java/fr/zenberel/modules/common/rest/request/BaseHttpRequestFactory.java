package fr.zenberel.modules.common.rest.request;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * HttpURLConnection request factory of the REST clients; AbstractRestClientProxy sets its
 * timeouts and wraps it in a buffering factory.
 */
@EBean
public class BaseHttpRequestFactory extends SimpleClientHttpRequestFactory {
}
