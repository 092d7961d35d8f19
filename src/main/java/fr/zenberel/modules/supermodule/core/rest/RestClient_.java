/*
 * Spring-based implementation of the endpoint. Each call expands the path template against the
 * root URL and returns the decoded body. The template starts with only the custom Jackson
 * converter, and the root URL starts empty until setRootUrl is called.
 */
package fr.zenberel.modules.supermodule.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SuperModuleConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

  private RestTemplate restTemplate;
  private String rootUrl;

  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    // An empty root means requests use the bare path until a base URL is set through setRootUrl.
    rootUrl = "";
    // Clearing the defaults first leaves the custom Jackson converter as the only one, so every
    // response body is read by it.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
  }

  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

  @Override
  public String getRootUrl() {
    return rootUrl;
  }

  @Override
  public void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }

  @Override
  public ResultDTO<SuperModuleConfiguration> getConfiguration(long sourceId) {
    Map<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("sourceId", sourceId);
    // The concrete subclass keeps the generic data type that a raw ResultDTO class literal would
    // lose. With root URL r and id 7, the request goes to r + "/modulesuper/7". getBody returns
    // whatever the converter produced, which can be null for an empty body.
    return (ResultDTO<SuperModuleConfiguration> ) restTemplate.exchange(rootUrl.concat("/modulesuper/{sourceId}"), HttpMethod.GET, null, ResultDTO_SuperModuleConfiguration.class, urlVariables).getBody();
  }

}
