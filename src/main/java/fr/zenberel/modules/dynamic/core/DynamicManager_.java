package fr.zenberel.modules.dynamic.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy_;

public final class DynamicManager_
    extends DynamicManager
{

  private Context context_;

  private DynamicManager_(Context context) {
    context_ = context;
    init_();
  }

  public static DynamicManager_ getInstance_(Context context) {
    return new DynamicManager_(context);
  }

  private void init_() {
    cacheManager = CacheManager_.getInstance_(context_);
    restClient = RestClientProxy_.getInstance_(context_);
    locationManager = LocationManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
