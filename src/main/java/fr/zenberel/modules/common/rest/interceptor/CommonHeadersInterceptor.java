package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.IOException;
import java.util.Collections;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the headers every backend call carries: JSON is accepted, and the app's language (ISO 639-1
 * code from LanguageHelper) is asked for.
 */
@EBean
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        headers.set("Accept-Language", LanguageHelper.getLanguageISO2Value());
        return execution.execute(request, body);
    }
}
