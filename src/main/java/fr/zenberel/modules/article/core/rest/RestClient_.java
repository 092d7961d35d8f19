/*
 * Implements RestClient on top of a Spring RestTemplate. Each endpoint method puts its parameters
 * in a variable map, appends the path template to rootUrl, and calls exchange with GET and no
 * request body, then returns the deserialized body. The template's converter list is replaced by
 * the single Jackson converter, so responses are read only through it. rootUrl starts empty;
 * setRootUrl supplies the base that every path is appended to.
 */
package fr.zenberel.modules.article.core.rest;

import android.content.Context;

import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Article;
import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Contact;
import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_DynamicItem;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
  {
    // The initializer block runs before the constructor body, so restTemplate exists when the
    // constructor edits its converters; the later field declarations have no initializers and do
    // not reset these values.
    restTemplate = new RestTemplate();
    rootUrl = "";
  }

  public RestClient_(Context context) {
    // Clearing first removes RestTemplate's default converters, leaving
    // CustomJacksonHttpMessageConverter as the only one.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
  }

  private RestTemplate restTemplate;

  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    // A replacement template does not get the constructor's converter setup; it keeps whatever
    // converters it already has.
    this.restTemplate = restTemplate;
  }

  private String rootUrl;

  @Override
  public String getRootUrl() {
    return rootUrl;
  }

  @Override
  public void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }

  @Override
  public ResultDTO<Article> getArticle(String articleId) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    // Spring expands {articleId} from this map and URI-encodes the value, so an id such as "a b"
    // is sent escaped.
    urlVariables.put("articleId", articleId);
    HttpEntity<?> _httpEntity = null;


    // The concrete ResultDTO_Article class gives Jackson a non-generic target type, which erasure
    // would otherwise lose; the body is then cast back to ResultDTO<Article>.
    ResponseEntity<ResultDTO_Article> _response = restTemplate.exchange(rootUrl.concat("/article/{articleId}"), HttpMethod.GET, _httpEntity, ResultDTO_Article.class, urlVariables);
    ResultDTO<Article> _result = (ResultDTO<Article>) _response.getBody();
    return _result;
  }

  @Override
  public ResultDTO<Article> getArticleImportId(long applicationId, String importId) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("importId", importId);
    // Both query values are template variables, so they are encoded, and an '&' inside importId
    // stays part of importId.
    urlVariables.put("applicationId", applicationId);
    HttpEntity<?> _httpEntity = null;


    ResponseEntity<ResultDTO_Article> _response = restTemplate.exchange(rootUrl.concat("/article/external?applicationId={applicationId}&importId={importId}"), HttpMethod.GET, _httpEntity, ResultDTO_Article.class, urlVariables);
    ResultDTO<Article> _result = (ResultDTO<Article>) _response.getBody();
    return _result;
  }

  @Override
  public ResultDTO<Contact> getContact(String id) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("id", id);
    HttpEntity<?> _httpEntity = null;


    ResponseEntity<ResultDTO_Contact> _response = restTemplate.exchange(rootUrl.concat("/contact/{id}"), HttpMethod.GET, _httpEntity, ResultDTO_Contact.class, urlVariables);
    ResultDTO<Contact> _result = (ResultDTO<Contact>) _response.getBody();
    return _result;
  }

  @Override
  public ResultDTO<List<DynamicItem>> getGenericItems(long sourceId, String ids) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("sourceId", sourceId);
    // ids is substituted as a single variable, e.g. "1,2".
    urlVariables.put("ids", ids);
    HttpEntity<?> _httpEntity = null;


    ResponseEntity<ResultDTO_List_DynamicItem> _response = restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/items?ids={ids}"), HttpMethod.GET, _httpEntity, ResultDTO_List_DynamicItem.class, urlVariables);
    // The body is returned as-is; RestClientProxy unwraps it with getData.
    ResultDTO<List<DynamicItem>> _result = (ResultDTO<List<DynamicItem>>) _response.getBody();
    return _result;
  }
}
