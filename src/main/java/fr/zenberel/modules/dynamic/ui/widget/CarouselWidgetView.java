/*
 * Row view for one carousel entry, built on StaticWidgetView with the "CAROUSEL_ITEM" key; its
 * nullable title is not assigned in this class.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.widget.StaticWidgetView;

public class CarouselWidgetView extends StaticWidgetView {

  @Nullable public TextView title;

  public CarouselWidgetView(@NonNull final ViewGroup pP) {
    super(pP, "CAROUSEL_ITEM");
  }
}
