/*
 * Declares the REST endpoint that the annotation processor turns into a client. Its responses are
 * read only through the custom Jackson converter.
 */
package fr.zenberel.modules.common.config.rest;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    /**
     * The id fills the {id} template segment, so id 42 requests /theme/42/application/0/design
     * under the root URL.
     */
    @Get("/theme/{id}/application/0/design")
    UiLayouts getUiLayouts(@Path long id);
}
