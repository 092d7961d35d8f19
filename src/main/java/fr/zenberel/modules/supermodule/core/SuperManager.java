/*
 * Loads a module's configuration through the cache layer. getConfiguration keys the cache entry by
 * the current source id, and the executor fetches from the REST proxy when the cache strategy
 * calls for it. The source id must be set before the call, because both the key and the request
 * read it.
 */
package fr.zenberel.modules.supermodule.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.rest.RestClientProxy;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SuperManager extends AbstractManager {

  private static final String CACHE_KEY = "ModuleSuper_%d";

  @Bean RestClientProxy restClientProxy;
  @Bean CacheManager cacheManager;

  public void getConfiguration(int strategy, CacheManager.CacheCallback<SuperModuleConfiguration> callback) {
    // Locale.US keeps the key's digits ASCII whatever the device locale. Source 42 gives
    // "ModuleSuper_42".
    cacheManager.execute(String.format(Locale.US, CACHE_KEY, getSourceId()), strategy, new CacheManager.AsyncExecutor<SuperModuleConfiguration>() {
      @Override
      public SuperModuleConfiguration execute() throws Exception {
        return restClientProxy.getConfiguration(getSourceId());
      }
    }, callback);
  }

}
