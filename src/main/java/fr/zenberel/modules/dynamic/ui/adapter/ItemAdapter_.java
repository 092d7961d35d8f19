package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;

public final class ItemAdapter_
    extends ItemAdapter
{

  private Context context_;

  private ItemAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ItemAdapter_ getInstance_(Context context) {
    return new ItemAdapter_(context);
  }

  private void init_() {
    context = context_;
    locationManager = LocationManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
