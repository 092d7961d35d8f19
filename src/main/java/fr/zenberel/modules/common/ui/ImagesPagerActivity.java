/*
 * Pages full screen through a list of image URLs, with one FullScreenImageFragment_ per page,
 * starting at the clicked position and keeping a page indicator in step. The adapter is created in
 * afterInject and attached in afterViews. afterViews also sets up the toolbar, picks the starting
 * page and updates the indicator on each page change.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "lp_common_images_pager_fragment")
public class ImagesPagerActivity extends AbstractActivity {

  @ViewById
  ViewPager  pager;
  @ViewById
  Indicator  indicator;
  @Extra
  ArrayList<String> urls;
  /**
   * May be absent, in which case afterViews starts at page 0.
   */
  @Extra
  Integer    clickedPosition;
  /**
   * Share is hidden unless the extra turns it on, and the value is passed to every page.
   */
  @Extra
  boolean menuShareIsPresent = false;

  private PagerImageAdapter adapter;


  @AfterInject
  void afterInject() {
    adapter = new PagerImageAdapter(getSupportFragmentManager());
  }

  @AfterViews
  void afterViews() {


    Toolbar toolbar = findViewById(R.id.toolbar);
    new ToolbarDelegate(toolbar).init(this)
                                .setBackground(R.drawable.ab_background_gradient)
                                .setIconColor(Color.WHITE);

    pager.setAdapter(adapter);

    if (clickedPosition == null) {
      clickedPosition = 0;
    }

    // With zero or one URL the indicator is hidden; three URLs clicked at 2 give three indicators
    // with position 2 set.
    if (adapter.getCount() <= 1) {
      indicator.setVisibility(View.GONE);
    } else {
      indicator.setNumberOfIndicator(adapter.getCount());
      indicator.setPosition(clickedPosition);
    }
    pager.setCurrentItem(clickedPosition);

    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      public void onPageScrollStateChanged(int state) {
      }

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      public void onPageSelected(int position) {
        // Reads the pager's current item rather than the position argument.
        indicator.setPosition(pager.getCurrentItem());
      }
    });

  }

  /**
   * Pager & Indicator
   */

  private class PagerImageAdapter extends FragmentStatePagerAdapter {


    private PagerImageAdapter(FragmentManager supportFragmentManager) {
      super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      // The adapter may destroy off-screen pages and ask for them again, so each call builds a
      // fresh fragment from the URL at that position.
      return FullScreenImageFragment_.builder()
                                     .url(urls.get(position))
                                     .menuShareIsPresent(menuShareIsPresent)
                                     .build();
    }

    @Override
    public int getCount() {
      // Null urls count as zero pages rather than failing.
      return urls == null ? 0 : urls.size();
    }

  }
}
