/*
 * Shows the configured tutorial as a swipeable pager of screens in the device language, with a
 * page indicator and one button that either advances or closes. onCreate loads the Tutorial from
 * TutorialManager, builds the Adapter and wires page changes to refreshPosition, which relabels
 * the button and moves the indicator. The tutorial is marked as seen in onStop, so leaving the
 * activity by any route counts as having seen it.
 */
package fr.zenberel.modules.tutorial.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.tutorial.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    private Indicator indicator;
    private Tutorial tutorial;
    private TextView next;
    private Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is called a few steps
        // later.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.lp_tutorial_activity);
        tutorial = TutorialManager.getConfiguration();

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // Without a tutorial or a pager nothing is wired, so next, indicator and adapter stay
        // null, and refreshPosition is only ever reached from inside this branch.
        if ((tutorial != null) && (viewPager != null)) {

            final View container = findViewById(R.id.container);

            if (container != null) {
                container.setBackgroundColor(tutorial.getBackgroundColor());
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    refreshPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            adapter = new Adapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

            next = (TextView) findViewById(R.id.next);

            next.setTextColor(tutorial.getButtonTextColor());
            next.setBackgroundColor(tutorial.getButtonBackgroundColor());

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 3 screens the count minus one is 2, so on page 2 the button finishes
                    // and on pages 0 and 1 it advances; with no matching screens the count is 0
                    // and the first click finishes.
                    if (viewPager.getCurrentItem() >= (adapter.getCount() - 1)) {
                        finish();
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            });

            indicator = (Indicator) findViewById(R.id.indicator);
            indicator.setNumberOfIndicator(adapter.getCount());
            indicator.setColor(tutorial.getButtonTextColor());
            // ViewPager does not report the initial page through onPageSelected, so the first
            // label and indicator position are set here.
            refreshPosition(0);

        }
    }

    private void refreshPosition(int position) {

        if (position >= (adapter.getCount() - 1)) {

            // The configured text replaces the default label only on the last page; a null wrapper
            // or a null value falls back to the default.
            String buttonText = tutorial.getButtonText() == null ? null : tutorial.getButtonText().get();

            if (buttonText != null) {
                next.setText(buttonText);
            } else {
                next.setText(R.string.lp_tutorial_next);
            }

        } else {
            next.setText(R.string.lp_tutorial_next);
        }

        indicator.setPosition(position);

    }

    @Override
    protected void onStop() {
        super.onStop();
        TutorialManager.setTutorialHasSeen();
    }

    private class Adapter extends FragmentStatePagerAdapter {

        private final ArrayList<TutorialScreen> screens = new ArrayList<>();

        private Adapter(FragmentManager fm) {
            super(fm);

            // This local shadows the field, and only screens whose language equals the current
            // ISO2 value are kept, so the pager can be empty even when the tutorial has screens.
            final ArrayList<TutorialScreen> screens = tutorial.getScreens();
            final String iso2Value = LanguageHelper.getLanguageISO2Value();

            if (screens != null) {
                for (TutorialScreen screen : screens) {
                    if (iso2Value.equals(screen.getLanguage())) {
                        this.screens.add(screen);
                    }
                }
            }

        }

        @Override
        public Fragment getItem(int position) {

            TutorialScreenFragment fragment = new TutorialScreenFragment();
            // The setter also keeps the screen in the fragment arguments.
            fragment.setConfiguration(screens.get(position));

            return fragment;
        }

        @Override
        public int getCount() {
            return screens.size();
        }
    }
}
