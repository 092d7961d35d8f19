/*
 * Subclass that fills the two injected beans from an Android context. getInstance_ builds a new
 * instance on each call rather than sharing one. rebind swaps the context and recreates both
 * beans.
 */
package fr.zenberel.modules.supermodule.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.supermodule.core.rest.RestClientProxy_;

public final class SuperManager_
    extends SuperManager
{

  private Context context_;

  private SuperManager_(Context context) {
    context_ = context;
    init_();
  }

  public static SuperManager_ getInstance_(Context context) {
    return new SuperManager_(context);
  }

  private void init_() {
    restClientProxy = RestClientProxy_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
