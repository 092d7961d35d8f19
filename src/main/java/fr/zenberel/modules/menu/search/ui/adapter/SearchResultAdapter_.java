package fr.zenberel.modules.menu.search.ui.adapter;

import android.content.Context;

public final class SearchResultAdapter_
    extends SearchResultAdapter
{

  private Context context_;

  private SearchResultAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static SearchResultAdapter_ getInstance_(Context context) {
    return new SearchResultAdapter_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
