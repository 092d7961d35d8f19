/*
 * Implements the forecast endpoint with a Spring RestTemplate holding only the custom Jackson
 * converter. The root URL starts empty, so the endpoint path alone forms the URL until setRootUrl
 * supplies a base; the setters let the proxy replace either piece.
 */
package fr.zenberel.modules.weather.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Weather;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
  private RestTemplate restTemplate;

  private String rootUrl;

  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    // Clearing first drops the template's default converters, so the custom Jackson converter
    // alone parses every response.
    restTemplate.getMessageConverters().clear();
    
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    rootUrl = "";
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
  public ResultDTO<Weather> getWeather(long sourceId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("sourceId", sourceId);
    // The map fills the {sourceId} template, so root R and source 42 yield
    // R/modulecityweather/42/forecast; the concrete ResultDTO_Weather class gives the converter a
    // non-generic target, keeping Weather as the data type despite erasure.
    org.springframework.http.ResponseEntity<ResultDTO_Weather> _responseEntity = restTemplate.exchange(rootUrl.concat("/modulecityweather/{sourceId}/forecast"), HttpMethod.GET, null, ResultDTO_Weather.class, urlVariables);
    // getBody is null when the response carries no body, and that null is returned unchanged.
    ResultDTO<Weather> _result = _responseEntity.getBody();
    return _result;
  }
}
