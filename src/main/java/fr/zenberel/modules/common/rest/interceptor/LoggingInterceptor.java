package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Logs each request (method, URI, body) and its response (status, body) at debug level. It reads
 * the response body, so the request factory must buffer responses for the converter to read them
 * again.
 */
public class LoggingInterceptor implements ClientHttpRequestInterceptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        Logger.debug("%s %s %s", request.getMethod(), request.getURI(), body == null ? "" : new String(body, UTF_8));
        ClientHttpResponse response = execution.execute(request, body);
        try {
            Logger.debug("%s %s -> %d %s", request.getMethod(), request.getURI(), response.getRawStatusCode(), IOUtils.toString(response.getBody(), UTF_8));
        } catch (IOException e) {
            // An error answer may have no readable body; the converter or error handler reports it.
            Logger.debug("%s %s -> %s", request.getMethod(), request.getURI(), e.getMessage());
        }
        return response;
    }
}
