/*
 * Declares the four GET endpoints of the article web service; each path is resolved against the
 * client's root URL, and its placeholders are filled from the annotated parameters. JSON responses
 * are read into ResultDTO wrappers by CustomJacksonHttpMessageConverter. RestClientRootUrl and
 * RestClientSupport let the proxy set the root URL and the inner RestTemplate.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {
  @Get("/article/{articleId}")
  ResultDTO<Article> getArticle(@Path String articleId);

  @Get("/article/external?applicationId={applicationId}&importId={importId}")
  ResultDTO<Article> getArticleImportId(@Path long applicationId, @Path String importId);

  @Get("/contact/{id}")
  ResultDTO<Contact> getContact(@Path String id);

  // ids is one comma-separated string, as joined by ArticleManager.
  @Get("/generic/{sourceId}/items?ids={ids}")
  ResultDTO<List<DynamicItem>> getGenericItems(@Path long sourceId, @Path String ids);
}
