/*
 * Declares the sign-up endpoint for the AndroidAnnotations REST client. The sourceId parameter
 * fills the path placeholder, the body is serialized by the custom Jackson converter, and the Void
 * return type means no response content is read.
 */
package fr.zenberel.modules.newsletter.core.rest;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Post("/newsletter/{sourceId}/register")
    Void sendNewsletterData(@Path Long sourceId, @Body NewslettersData newslettersData);

}
