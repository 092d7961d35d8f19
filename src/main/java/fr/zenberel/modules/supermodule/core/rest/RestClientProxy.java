/*
 * Wraps the REST client so that calls run through the base proxy's execute. It hands the client to
 * that base class both as template support and as root URL holder.
 */
package fr.zenberel.modules.supermodule.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

  @RestService RestClient restClient;

  @Override
  protected RestClientSupport getRestClientSupport() {
    return restClient;
  }

  @Override
  protected RestClientRootUrl getRestClientRootUrl() {
    return restClient;
  }

  /**
   * The anonymous executor captures sourceId and returns the full ResultDTO envelope. execute runs
   * it, and getData then unwraps it, so callers see only the configuration or the RestException
   * that execute throws.
   */
  public SuperModuleConfiguration getConfiguration(final long sourceId) throws RestException {
    return execute(new RestExecutor<SuperModuleConfiguration>() {
      @Override
      public ResultDTO<SuperModuleConfiguration> execute() {
        return restClient.getConfiguration(sourceId);
      }
    }).getData();
  }
}
