/*
 * Builds one row per dynamic-data entry of an article inside a container, with a blinking
 * indicator beside each title. populate clears the container and makes one delegate per entry;
 * each delegate's constructor inflates its own row and attaches it. refresh then fills in the
 * title, or hides the row for a null entry. An article with no entries hides the container.
 */
package fr.zenberel.modules.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class DynamicDataDelegate {

  private final ViewGroup root;
  private final TextView title;
  private final View indicator;

  public DynamicDataDelegate(@NonNull ViewGroup parent) {

    root = (ViewGroup) LayoutInflater.from(parent.getContext())
                                     .inflate(R.layout.lp_common_item_block_dynamic_data, parent, false);

    title = root.findViewById(R.id.title);
    indicator = root.findViewById(R.id.indicator);
    parent.addView(root);

    // Alpha fades from 1 to 0 over 1000 ms, then reverses, and repeats forever, so one full blink
    // takes two seconds.
    AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
    alphaAnim.setDuration(1000);
    alphaAnim.setInterpolator(new LinearInterpolator());
    alphaAnim.setRepeatCount(Animation.INFINITE);
    alphaAnim.setRepeatMode(Animation.REVERSE);
    indicator.setAnimation(alphaAnim);
  }

  public ViewGroup getRoot(){
    return root;
  }

  public void refresh(@Nullable DynamicData dynamicData) {

    if (dynamicData == null) {
      root.setVisibility(View.GONE);
    } else {
      title.setText(dynamicData.getTitle());
      root.setVisibility(View.VISIBLE);
    }
  }

  public static void populate(@NonNull Article article, @NonNull ViewGroup container) {

    List<DynamicData> dynamicDatas = article.getDynamicDatas();
    // Clearing first means repeated calls replace the rows instead of appending duplicates.
    container.removeAllViews();

    if (CollectionUtils.hasItems(dynamicDatas)) {
      for (DynamicData dynamicData : dynamicDatas) {
        // The delegate isn't kept, because its row stays reachable through the container.
        new DynamicDataDelegate(container).refresh(dynamicData);
      }
      container.setVisibility(View.VISIBLE);

    } else {
      container.setVisibility(View.GONE);
    }
  }
}
