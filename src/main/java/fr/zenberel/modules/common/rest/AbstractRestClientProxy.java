/*
 * Base for AndroidAnnotations REST clients. After injection, it points the generated client at the
 * configured root URL and wraps the shared request factory in a buffering factory. It also sets
 * 120-second timeouts and appends a header interceptor and a logging interceptor. Subclasses
 * supply the generated client through the two abstract getters and run calls through execute.
 * execute turns any thrown exception, or a ResultDTO with a non-zero status, into a RestException
 * subclass with a localized message from context.
 */
package fr.zenberel.modules.common.rest;

import android.content.Context;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor;
import fr.zenberel.modules.common.rest.interceptor.LoggingInterceptor;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory;
import fr.zenberel.modules.common.utils.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@EBean
public abstract class AbstractRestClientProxy {

    /**
     * 120 * 1000 ms is two minutes; the same value is used for the connect and read timeouts.
     */
    private static final int CONNECT_TIMEOUT = 120 * 1000;
    private static final int READ_TIMEOUT = 120 * 1000;

    @RootContext
    protected Context context;

    @Bean
    protected BaseHttpRequestFactory baseHttpRequestFactory;

    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    @AfterInject
    protected void configureRestClient() {
        getRestClientRootUrl().setRootUrl(ClientConfig.getInstance().rootUrl);
        final RestTemplate restTemplate = getRestClientSupport().getRestTemplate();
        // Buffering keeps each response body in memory, so it can be read more than once, for
        // example by the logging interceptor and then by the message converters.
        restTemplate.setRequestFactory(new BufferingClientHttpRequestFactory(baseHttpRequestFactory));
        // The timeouts are set on the wrapped factory after wrapping, and they still take effect
        // because the buffering factory delegates to it. A factory of any other type keeps its own
        // timeout settings.
        final ClientHttpRequestFactory requestFactory = baseHttpRequestFactory;
        if (requestFactory instanceof SimpleClientHttpRequestFactory) {
            Logger.debug("HttpUrlConnection is used");
            SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = (SimpleClientHttpRequestFactory) requestFactory;
            simpleClientHttpRequestFactory.setConnectTimeout(CONNECT_TIMEOUT);
            simpleClientHttpRequestFactory.setReadTimeout(READ_TIMEOUT);
        } else if (requestFactory instanceof HttpComponentsClientHttpRequestFactory) {
            Logger.debug("HttpClient is used");
            HttpComponentsClientHttpRequestFactory httpRequestFactory = (HttpComponentsClientHttpRequestFactory) requestFactory;
            httpRequestFactory.setConnectTimeout(CONNECT_TIMEOUT);
            httpRequestFactory.setReadTimeout(READ_TIMEOUT);
        }
        List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
        // A null list is replaced by a new one registered on the template before the adds,
        // otherwise the interceptors would be lost.
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            restTemplate.setInterceptors(interceptors);
        }
        // Interceptors run in list order, so the common headers are added before the logging
        // interceptor sees the request. Both are appended after any interceptors already on the
        // template.
        interceptors.add(commonHeadersInterceptor);
        interceptors.add(new LoggingInterceptor());
    }


    /**
     * Subclasses return their generated client, viewed through these two interfaces.
     */
    protected abstract RestClientRootUrl getRestClientRootUrl();

    protected abstract RestClientSupport getRestClientSupport();

    /**
     * Any exception is turned into a RestException, using status 0 and a message picked by
     * getErrorMessage. A null return value passes through unchanged, unlike the ResultDTO variant.
     */
    protected <E> E execute(SimpleRestExecutor<E> restExecutor) throws RestException {
        try {
            return restExecutor.execute();
        } catch (Exception e) {
            throw buildException(0, e);
        }
    }

    /**
     * Only a non-null result with status 0 is returned. A null result becomes a generic
     * RestException, and a non-zero status is mapped by buildException; for example, status 1001
     * raises SessionExpiredException.
     */
    protected <E> ResultDTO<E> execute(RestExecutor<E> restExecutor) throws RestException {
        ResultDTO<E> result;
        try {
            result = restExecutor.execute();
        } catch (Exception e) {
            Logger.debug("error " + e.getMessage());
            e.printStackTrace();
            throw buildException(0, e);
        }
        if (result == null) {
            throw buildException(0, null);
        } else if (result.getStatus() != 0) {
            throw buildException(result.getStatus(), null);
        } else {
            return result;
        }
    }

    /**
     * Status 1001 gives SessionExpiredException and 1000 gives KnownRestException, each with a
     * fixed localized message. Any other status, including 0 for thrown exceptions, gives a plain
     * RestException whose message depends on the cause. The cause, possibly null, is attached in
     * every case.
     */
    private RestException buildException(int status, @Nullable Throwable cause) {
        if (cause != null) {
            Logger.debug("Rest error :\u00a0" + cause.getMessage());
            cause.printStackTrace();
        }
        if (status == 1001) {
            return new SessionExpiredException(context.getString(R.string.rest_errorSessionExpired), cause);
        } else if (status == 1000) {
            return new KnownRestException(context.getString(R.string.rest_errorGeneric), cause);
        } else {
            return new RestException(getErrorMessage(cause), cause);
        }
    }

    /**
     * Only three cases get a specific message: a 404 client error, a ResourceAccessException
     * caused by a socket timeout, and one caused by an unknown host. Everything else falls through
     * to the generic message, including other 4xx codes such as 401 and a null cause.
     */
    private String getErrorMessage(Throwable cause) {
        if (cause instanceof HttpClientErrorException) {
            HttpStatus statusCode = ((HttpClientErrorException) cause).getStatusCode();
            switch (statusCode) {
                case NOT_FOUND:
                    return context.getString(R.string.rest_errorNotFound);
            }
        } else if (cause instanceof ResourceAccessException) {
            Throwable en = cause.getCause();
            if (en != null) {
                if (en instanceof SocketTimeoutException) {
                    return context.getString(R.string.rest_errorTimeout);
                } else if (en instanceof UnknownHostException) {
                    return context.getString(R.string.lp_common_no_network_error);
                }
            }
        }
        return context.getString(R.string.rest_errorGeneric);
    }

    /**
     * Call whose ResultDTO status is checked by execute.
     */
    public interface RestExecutor<E> {
        ResultDTO<E> execute();
    }

    /**
     * Call whose value execute returns without inspection.
     */
    public interface SimpleRestExecutor<E> {
        E execute();
    }
}
