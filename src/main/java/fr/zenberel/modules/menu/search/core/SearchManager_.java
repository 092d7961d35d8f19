package fr.zenberel.modules.menu.search.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.menu.search.core.rest.RestClientProxy_;

public final class SearchManager_
    extends SearchManager
{

  private Context context_;

  private SearchManager_(Context context) {
    context_ = context;
    init_();
  }

  public static SearchManager_ getInstance_(Context context) {
    return new SearchManager_(context);
  }

  private void init_() {
    cacheManager = CacheManager_.getInstance_(context_);
    restClientProxy = RestClientProxy_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
