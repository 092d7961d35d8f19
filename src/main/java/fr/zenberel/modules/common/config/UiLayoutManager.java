package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.rest.RestClientProxy;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class UiLayoutManager extends AbstractManager {

   private static final String CACHE_KEY_UI_LAYOUT = "UiLayouts_%d";

   @Bean
   CacheManager cacheManager;

   @Bean
   RestClientProxy restClient;


   public void getUiLayouts(long dashboardId, int cacheDuration, CacheManager.CacheCallback<UiLayouts> callback) {
      // The cache key uses the theme id passed as dashboardId: theme 5 gives "UiLayouts_5", so each
      // theme has its own entry. Locale.US keeps the digits ASCII.
      cacheManager.execute(String.format(Locale.US, CACHE_KEY_UI_LAYOUT, dashboardId), cacheDuration, new CacheManager.AsyncExecutor<UiLayouts>() {

         @Override
         public UiLayouts execute() throws Exception {
            return restClient.getUiLayout(dashboardId);
         }
      }, callback);
   }
}
